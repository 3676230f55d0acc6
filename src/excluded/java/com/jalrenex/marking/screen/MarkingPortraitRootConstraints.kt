/*
 * Pins the portrait root to the parent's top, start and end, with matched width and wrapped
 * height, the same as the landscape root.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** 竖屏根布局约束 */
internal object MarkingPortraitRootConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.width = Dimension.matchParent
        scope.height = Dimension.wrapContent
    }
}
