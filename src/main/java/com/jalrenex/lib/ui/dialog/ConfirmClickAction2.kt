package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.MutableLongState

internal class ConfirmClickAction2(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onConfirm: () -> Unit,
) : () -> Unit {
    // Ignores clicks that come less than [time] ms after the last accepted one.
    override fun invoke() {
        val now = System.currentTimeMillis()
        // Example: time 500, last accepted at 1000, a click at 1400 gives 900 < 1000 and is
        // dropped; one at 1500 passes.
        if (now - time >= lastClickTime.longValue) {
            onConfirm()
            // Set after onConfirm, so if onConfirm throws, the click is not recorded and the next
            // one is not throttled.
            lastClickTime.longValue = now
        }
    }
}
