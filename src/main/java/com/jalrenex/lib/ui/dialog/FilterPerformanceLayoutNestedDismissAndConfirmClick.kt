/*
 * Returns a lambda that runs onDismiss first and then onConfirm.
 */
package com.jalrenex.lib.ui.dialog

fun filterPerformanceLayoutNestedDismissAndConfirmClick(
	onDismiss: () -> Unit,
	onConfirm: () -> Unit,
): () -> Unit = {
	onDismiss()
	onConfirm()
}
