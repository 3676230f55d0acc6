/*
 * Wraps a dismiss callback as a function object that forwards each call unchanged.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterPerformanceDialogDismiss(private val onDismiss: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onDismiss()
    }

}
