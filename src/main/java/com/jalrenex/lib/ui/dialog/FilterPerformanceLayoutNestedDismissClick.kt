/*
 * Wraps onDismiss in a new lambda that only forwards the call.
 */
package com.jalrenex.lib.ui.dialog

fun filterPerformanceLayoutNestedDismissClick(onDismiss: () -> Unit): () -> Unit = { onDismiss() }
