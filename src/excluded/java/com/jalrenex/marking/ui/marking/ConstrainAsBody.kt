/*
 * Pins a composable between the list's end, the panel's start, the title's bottom and the
 * toolbox's top. Because the class implements the ConstrainScope receiver function type, an
 * instance can be passed wherever a constrain lambda is expected.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAsBody(
    private val listRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val titleRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference
) : ConstrainScope.() -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(listRef.end)
        constrainScope.end.linkTo(panelRef.start)
        constrainScope.top.linkTo(titleRef.bottom)
        constrainScope.bottom.linkTo(toolboxRef.top)
        // fillToConstraints sizes the item to the span between the linked edges; wrapContent would
        // only centre it inside that span.
        constrainScope.width = Dimension.fillToConstraints
        constrainScope.height = Dimension.fillToConstraints
    }
}
