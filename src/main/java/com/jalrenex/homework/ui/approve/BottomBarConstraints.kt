/*
 * Pins the bottom action bar to the parent's bottom edge at full width and content height.
 */
package com.jalrenex.homework.ui.approve

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** 底部操作栏约束 */
internal class BottomBarConstraints(private val isLandscape: Boolean) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // Both branches set the same links and sizes, so the bar lays out identically in
            // landscape and portrait; isLandscape only picks which branch runs.
            if (isLandscape) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            } else {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            }
        }
    }
}
