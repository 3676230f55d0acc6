/*
 * Constrains the landscape panel in one of three ways, checked in order: panel on the right,
 * toolbox open, or neither. It reads both State values on each invocation, and the right-position
 * check wins regardless of the toolbox.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.PanelPosition

/** 横屏面板约束 */
internal class MarkingLandscapePanelConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val listRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>,
    private val toolboxState: State<MarkingUiState.ToolboxState>
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // In the RIGHT position, the panel is a column at the parent's end, running from below the
        // title to the bottom, with a width set by its content.
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            scope.top.linkTo(titleRef.bottom)
            scope.bottom.linkTo(scope.parent.bottom)
            scope.end.linkTo(scope.parent.end)
            scope.width = Dimension.wrapContent
            scope.height = Dimension.fillToConstraints
        } else if (toolboxState.value.isOpen()) {
            scope.start.linkTo(listRef.end)
            scope.end.linkTo(scope.parent.end)
            scope.bottom.linkTo(toolboxRef.top)
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.wrapContent
        } else {
            scope.start.linkTo(listRef.end)
            scope.end.linkTo(scope.parent.end)
            scope.bottom.linkTo(scope.parent.bottom)
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.wrapContent
        }
    }
}
