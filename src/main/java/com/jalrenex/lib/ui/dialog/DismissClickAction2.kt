package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.MutableLongState

internal class DismissClickAction2(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    // Ignores clicks that come less than [time] ms after the last accepted one.
    override fun invoke() {
        val now = System.currentTimeMillis()
        // Example: time 500, last accepted at 1000, a click at 1400 gives 900 < 1000 and is
        // dropped; one at 1500 passes.
        if (now - time >= lastClickTime.longValue) {
            onDismiss()
            // Set after onDismiss, so if onDismiss throws, the click is not recorded and the next
            // one is not throttled.
            lastClickTime.longValue = now
        }
    }
}
