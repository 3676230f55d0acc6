/*
 * Wraps a dismiss callback in a function object that calls it on invoke.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterDismissForward(
    private val onDismiss: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onDismiss()
    }

}
