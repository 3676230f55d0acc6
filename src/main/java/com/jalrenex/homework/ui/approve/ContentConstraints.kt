/*
 * Stretches the main content between the bottom of the reference item and the parent's bottom,
 * filling the full width.
 */
package com.jalrenex.homework.ui.approve

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 主内容区约束 */
internal class ContentConstraints(private val topRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(topRef.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.matchParent
            // fillToConstraints makes the height equal the space left between those two anchors.
            height = Dimension.fillToConstraints
        }
    }
}
