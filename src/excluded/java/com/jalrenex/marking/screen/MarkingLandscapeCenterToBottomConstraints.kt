/*
 * Fills the landscape middle region horizontally between the list and the panel, and vertically
 * from under the title down to the parent's bottom, with nothing placed beneath it.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 横屏中间区约束（延伸到底部） */
internal class MarkingLandscapeCenterToBottomConstraints(
    private val listRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(listRef.end)
        scope.end.linkTo(panelRef.start)
        scope.top.linkTo(titleRef.bottom)
        // Unlike the toolbox variant, the bottom edge reaches the parent itself.
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
