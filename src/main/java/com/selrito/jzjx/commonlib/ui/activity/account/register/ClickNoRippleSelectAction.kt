/*
 * Adapts a no-argument callback into a function object that forwards every call.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

class ClickNoRippleSelectAction(private val onSelected: () -> Unit) : () -> Unit {
    override fun invoke() {
        onSelected()
    }
}
