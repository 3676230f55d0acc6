/*
 * Wraps a nested dismiss callback as a function object that forwards each call.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterLazyLayoutNestedDismissClick(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }

}
