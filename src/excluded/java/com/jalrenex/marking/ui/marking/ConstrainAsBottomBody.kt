/*
 * Gives the same horizontal span and top edge as ConstrainAsBody, but runs the bottom down to the
 * parent, so the area fills to the screen's bottom when no toolbox row sits below.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAsBottomBody(
    private val listRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference
) : ConstrainScope.() -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(listRef.end)
        constrainScope.end.linkTo(panelRef.start)
        constrainScope.top.linkTo(titleRef.bottom)
        // The parent's bottom takes the place of the toolbox's top edge.
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        constrainScope.width = Dimension.fillToConstraints
        constrainScope.height = Dimension.fillToConstraints
    }
}
