/*
 * Function object that forwards each invocation to the wrapped text-switch callback unchanged.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

class OnSwitchTextClick(private val onSwitchText: () -> Unit) : () -> Unit {
    override fun invoke() {
        onSwitchText()
    }
}
