/*
 * Builds the portrait ConstraintLayout constraints for the content area. The panel position is
 * read from the shared state on every invoke, so the layout follows changes to it. The list and
 * side panel constraints branch on the same value, which keeps all three consistent.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.PanelPosition

/**
 * 内容约束
 *
 * 与 [internalState] 中的面板位置相关
 * 并且与 [titleRef] 的底部相关
 * 与 [panelRef] 的开始相关
 */
internal class MarkingPortraitContentConstraint(
    private val titleRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // With the panel on the right, the content stops at the panel's start edge and fills the
        // width that is left.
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
