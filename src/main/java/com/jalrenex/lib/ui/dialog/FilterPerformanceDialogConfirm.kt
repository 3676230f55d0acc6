/*
 * Wraps a confirm callback as a function object that forwards each call unchanged.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterPerformanceDialogConfirm(private val onConfirm: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onConfirm()
    }

}
