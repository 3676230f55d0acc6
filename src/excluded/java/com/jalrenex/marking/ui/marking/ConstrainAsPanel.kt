/*
 * Anchors the panel to the parent's bottom edge with a height taken from its content. Its width
 * follows the panel position held in the state.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.PanelPosition

internal class ConstrainAsPanel(
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : ConstrainScope.() -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        // Both branches share the start and bottom links and both sizes; only the end link
        // differs. RIGHT stops the end at panelRef's start, while any other position runs it to
        // the parent's end.
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            constrainScope.start.linkTo(constrainScope.parent.start)
            constrainScope.end.linkTo(panelRef.start)
            // With no top link, the panel grows upward from the bottom edge by its content height.
            constrainScope.bottom.linkTo(constrainScope.parent.bottom)
            constrainScope.width = Dimension.fillToConstraints
            constrainScope.height = Dimension.wrapContent
        } else {
            constrainScope.start.linkTo(constrainScope.parent.start)
            constrainScope.end.linkTo(constrainScope.parent.end)
            constrainScope.bottom.linkTo(constrainScope.parent.bottom)
            constrainScope.width = Dimension.fillToConstraints
            constrainScope.height = Dimension.wrapContent
        }
    }
}
