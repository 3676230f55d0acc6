/*
 * Places the landscape list at the parent's start, stretched vertically between the title and the
 * toolbox.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 横屏列表约束 */
internal class MarkingLandscapeListConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(titleRef.bottom)
        scope.bottom.linkTo(toolboxRef.top)
        scope.start.linkTo(scope.parent.start)
        // Only the start edge is linked, so the content sets the width. The list's end then
        // becomes the start anchor for the center and panel regions.
        scope.width = Dimension.wrapContent
        scope.height = Dimension.fillToConstraints
    }
}
