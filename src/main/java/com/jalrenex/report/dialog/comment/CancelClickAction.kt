/*
 * Wraps `onCancel` as a function object; each invocation calls `onCancel` once.
 */
package com.jalrenex.report.dialog.comment

internal class CancelClickAction(
    private val onCancel: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
