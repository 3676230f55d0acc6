/*
 * Constraint block for the score panel, which picks its layout from the current panel position.
 * With RIGHT, the panel is a column of content width pinned to the parent's end, filling the
 * height between the title bar and the toolbox. Any other position makes it a full-width strip of
 * content height sitting just above the toolbox.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.PanelPosition

@Suppress("ConvertTryFinallyToUseCall")
internal class ScorePanelConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : ConstrainScope.() -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The state value is read here rather than at construction, so a remembered instance
            // follows later position changes.
            if (internalState.value.panelPosition == PanelPosition.RIGHT) {
                top.linkTo(titleRef.bottom)
                bottom.linkTo(toolboxRef.top)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.fillToConstraints
            } else {
                bottom.linkTo(toolboxRef.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        }
    }
}
