/*
 * Places the side panel in portrait mode using the panel position read from the shared state on
 * each invoke. Its two branches mirror those of the list and content constraints, which anchor to
 * this panel.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.PanelPosition

/**
 * 侧边面板的约束。
 *
 * 与 [internalState] 的面板位置相关，
 * 并且与 [toolboxRef] 的顶部相关
 * 与 [titleRef] 的底部相关
 *
 */
internal class MarkingPortraitSidePanelConstraint(
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        if (internalState.value.panelPosition == PanelPosition.RIGHT) {
            top.linkTo(titleRef.bottom)
            bottom.linkTo(toolboxRef.top)
            end.linkTo(parent.end)
            // On the right, the panel's width follows its content and its height stretches from
            // the title down to the toolbox.
            width = Dimension.wrapContent
            height = Dimension.fillToConstraints
        } else {
            // No top link is set here, so the wrapped height alone decides how far above the
            // toolbox the panel reaches.
            bottom.linkTo(toolboxRef.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
