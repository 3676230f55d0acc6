/*
 * Supplies the portrait constraints for the list and switches its end and bottom anchors on the
 * panel position, which is re-read from the state on each invoke. The side panel constraint reads
 * the same state, so the two always pick matching branches.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.PanelPosition

/**
 * 列表约束，受资源面板位置的控制
 *
 * 当资源面板在右侧时，列表的 end 会与 panelRef 的 start 相连接，
 * bottom 与工具箱的 top 相连接
 *
 * 否则列表的 end 与父布局的 end 相连接，bottom 与 panelRef 的 top 相连接
 */
internal class MarkingPortraitListConstraint(
    private val listRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            // Both dimensions fill to constraints, so the list takes whatever space lies between
            // listRef's bottom and the toolbox, beside the panel.
            linkTo(start = parent.start, end = panelRef.start, top = listRef.bottom, bottom = toolboxRef.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        } else {
            // The list uses the full width here, and its height shrinks to whatever space the
            // panel's wrapped height leaves above it.
            linkTo(start = parent.start, end = parent.end, top = listRef.bottom, bottom = panelRef.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
