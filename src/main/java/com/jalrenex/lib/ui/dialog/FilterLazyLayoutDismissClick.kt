/*
 * Wraps a dismiss callback as a function object that simply forwards each call.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterLazyLayoutDismissClick(private val onDismiss: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onDismiss()
    }

}
