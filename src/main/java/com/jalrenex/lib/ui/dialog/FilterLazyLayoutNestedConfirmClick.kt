/*
 * Merges two callbacks into one handler that always runs dismiss first, then confirm.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterLazyLayoutNestedConfirmClick(
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onConfirm()
    }

}
