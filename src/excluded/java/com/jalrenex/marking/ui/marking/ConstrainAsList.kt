/*
 * Lays out the list in one of two shapes, chosen from the panel position and the toolbox state
 * read when invoked.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.PanelPosition

internal class ConstrainAsList(
    private val titleRef: ConstrainedLayoutReference,
    private val listRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>,
    private val toolboxState: State<MarkingUiState.ToolboxState>,
) : ConstrainScope.() -> Unit {
    /**
     * RIGHT gives a full-height column on the parent's end edge. Any other position gives a
     * full-width row instead, whose height is set by its content.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        // Example: with the panel on the RIGHT, the top sits at the title's bottom and the bottom
        // at the parent's, so the height is that gap.
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            constrainScope.top.linkTo(titleRef.bottom)
            constrainScope.bottom.linkTo(constrainScope.parent.bottom)
            constrainScope.end.linkTo(constrainScope.parent.end)
            constrainScope.width = Dimension.wrapContent
            constrainScope.height = Dimension.fillToConstraints
        } else {
            // The start is linked to listRef's own end edge, as the code stands.
            constrainScope.start.linkTo(listRef.end)
            constrainScope.end.linkTo(constrainScope.parent.end)
            // The row has no top link, so it rests on its bottom link. That is the toolbox's top
            // while the toolbox is open, and the parent's bottom otherwise.
            if (toolboxState.value.isOpen)
                constrainScope.bottom.linkTo(toolboxRef.top)
            else
                constrainScope.bottom.linkTo(constrainScope.parent.bottom)
            constrainScope.width = Dimension.fillToConstraints
            constrainScope.height = Dimension.wrapContent
        }
    }
}
