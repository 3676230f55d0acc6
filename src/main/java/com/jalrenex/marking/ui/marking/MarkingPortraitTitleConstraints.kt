/*
 * Places a full-width block with content height directly under the title reference, and narrows it
 * when the panel is docked on the right. internalState is read at each invoke, so the branch
 * follows the panel position current when the constraints are evaluated.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.PanelPosition

class MarkingPortraitTitleConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // Ending at the panel's start keeps this block clear of a right-side panel; any other
            // position lets it reach the parent's end.
            if (internalState.value.panelPosition == PanelPosition.RIGHT) {
                top.linkTo(titleRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(panelRef.start)

                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            } else {
                top.linkTo(titleRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)

                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        }
    }
}
