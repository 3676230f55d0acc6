/*
 * Function object that calls the wrapped dismiss callback each time it is invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

class OnDismissClick(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
