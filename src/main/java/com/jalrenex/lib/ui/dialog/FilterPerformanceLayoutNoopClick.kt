/*
 * Supplies a click handler that does nothing when it is called.
 */
package com.jalrenex.lib.ui.dialog

fun filterPerformanceLayoutNoopClick(): () -> Unit = {}
