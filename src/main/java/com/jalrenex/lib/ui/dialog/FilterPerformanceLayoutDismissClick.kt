/*
 * Wraps onDismiss in a new lambda that only calls it.
 */
package com.jalrenex.lib.ui.dialog

fun filterPerformanceLayoutDismissClick(onDismiss: () -> Unit): () -> Unit = { onDismiss() }
