/*
 * Makes an item cover the whole parent by linking all four edges and matching its width and
 * height.
 */
package com.jalrenex.homework.ui.approve

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** 全屏约束 */
internal object FullSizeConstraints : (ConstrainScope) -> Unit {
    /**
     * The object holds no state, so one instance serves every caller.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.matchParent
            height = Dimension.matchParent
        }
    }
}
