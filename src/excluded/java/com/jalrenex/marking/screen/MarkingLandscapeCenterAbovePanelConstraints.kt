/*
 * Fills the landscape middle region horizontally from the list's end to the parent's end, and
 * vertically from the title's bottom to the panel's top, which suits a layout where the panel sits
 * below this area.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 横屏中间区约束（位于面板之上） */
internal class MarkingLandscapeCenterAbovePanelConstraints(
    private val listRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(listRef.end)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(titleRef.bottom)
        scope.bottom.linkTo(panelRef.top)
        // Both dimensions fill their anchors, so the region takes all the space left between them.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
