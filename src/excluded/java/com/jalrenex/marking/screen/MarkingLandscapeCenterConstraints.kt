/*
 * Fills the landscape middle region horizontally between the list and the panel, and vertically
 * between the title and the toolbox.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** 横屏中间区约束（位于工具箱之上） */
internal class MarkingLandscapeCenterConstraints(
    private val listRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(listRef.end)
        // This anchor fits the RIGHT panel position, where the panel constraints place the panel
        // at the parent's end.
        scope.end.linkTo(panelRef.start)
        scope.top.linkTo(titleRef.bottom)
        // The toolbox's top edge is the bottom limit, so the region shrinks or grows as the
        // toolbox's top edge moves.
        scope.bottom.linkTo(toolboxRef.top)
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
