/*
 * Fills the space from the list's end to the parent's end, between the title's bottom and the
 * panel's top.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAsPanelBody(
    private val listRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference
) : ConstrainScope.() -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(listRef.end)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.top.linkTo(titleRef.bottom)
        // The bottom stops at the panel's top rather than the parent's, leaving the panel its own
        // strip below.
        constrainScope.bottom.linkTo(panelRef.top)
        constrainScope.width = Dimension.fillToConstraints
        constrainScope.height = Dimension.fillToConstraints
    }
}
