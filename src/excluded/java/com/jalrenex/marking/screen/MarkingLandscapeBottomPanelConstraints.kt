/*
 * Constrains the landscape bottom area, picking its right edge from the panelPosition held in
 * internalState. Both branches pin the area to the parent's start and bottom, fill the width
 * between the anchors and wrap the height. Only the end anchor differs between them.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.PanelPosition

/** 横屏底部区约束 */
internal class MarkingLandscapeBottomPanelConstraints(
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The state value is read on every invocation, so the branch taken follows the position
        // held at that moment.
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            scope.start.linkTo(scope.parent.start)
            // With the panel on the right, the area stops at the panel's start edge, so the two do
            // not overlap.
            scope.end.linkTo(panelRef.start)
            scope.bottom.linkTo(scope.parent.bottom)
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.wrapContent
        } else {
            scope.start.linkTo(scope.parent.start)
            // Any other position lets the area span the full parent width.
            scope.end.linkTo(scope.parent.end)
            scope.bottom.linkTo(scope.parent.bottom)
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.wrapContent
        }
    }
}
