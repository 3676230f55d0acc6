/*
 * Places the top function area under topRef, with a layout chosen by orientation: a right-aligned
 * column reaching down to funcRef in landscape, a full-width row of content height in portrait.
 */
package com.jalrenex.homework.ui.approve

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 顶部功能区约束 */
internal class TopFuncConstraints(
    private val isLandscape: Boolean,
    private val topRef: ConstrainedLayoutReference,
    private val funcRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            if (isLandscape) {
                // 横屏模式：靠右，位于 topRef 与 funcRef 之间
                top.linkTo(topRef.bottom)
                bottom.linkTo(funcRef.top)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                // The height follows the gap between the two anchors, so the column grows or
                // shrinks as funcRef moves.
                height = Dimension.fillToConstraints
            } else {
                // 竖屏模式：位于 topRef 下方，占满宽度
                top.linkTo(topRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            }
        }
    }
}
