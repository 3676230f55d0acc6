/*
 * Fills the height between the title's bottom and the toolbox's top. The header sits on the
 * parent's start edge and is as wide as its content.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAsHeader(
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference
) : ConstrainScope.() -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(titleRef.bottom)
        constrainScope.bottom.linkTo(toolboxRef.top)
        // With no end link, the start link alone fixes where it sits horizontally.
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.width = Dimension.wrapContent
        constrainScope.height = Dimension.fillToConstraints
    }
}
