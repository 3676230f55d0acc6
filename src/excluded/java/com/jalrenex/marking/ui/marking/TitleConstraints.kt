/*
 * Fixed title bar constraints: pinned to the parent's top, start and end, with the parent's width
 * and a height that wraps its content.
 */
package com.jalrenex.marking.ui.marking

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

@Suppress("ConvertTryFinallyToUseCall")
internal object TitleConstraints : ConstrainScope.() -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.matchParent
            height = Dimension.wrapContent
        }
    }
}
