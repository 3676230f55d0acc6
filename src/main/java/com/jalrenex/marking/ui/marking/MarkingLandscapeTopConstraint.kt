/*
 * Constrains the title bar to the parent's top edge across the parent's full width, with its
 * height taken from its content.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

val MarkingLandscapeTopConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    width = Dimension.matchParent
    height = Dimension.wrapContent
}
