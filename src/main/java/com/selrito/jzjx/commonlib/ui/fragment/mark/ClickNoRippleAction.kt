/*
 * Adapts a no-argument callback into a function object that simply runs it.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

class ClickNoRippleAction(
    private val onSkipPage: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSkipPage()
    }
}
