/*
 * Wraps a confirm callback in a function object that calls it on invoke.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterConfirmForward(
    private val onConfirm: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onConfirm()
    }

}
