/*
 * Pins the landscape root to the parent's top, start and end, matching the parent's width and
 * wrapping its height.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** 横屏根布局约束 */
internal object MarkingLandscapeRootConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.width = Dimension.matchParent
        scope.height = Dimension.wrapContent

    }
}
