/*
 * Pins the toolbox to the parent's bottom edge at full width, independent of state. The list and
 * side panel anchor to its top.
 */
package com.jalrenex.marking.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * 工具箱的约束
 */
internal object MarkingPortraitToolboxConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }
}
