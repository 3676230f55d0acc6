package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.MutableLongState

internal class ClearClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onClear: () -> Unit,
) : () -> Unit {
    /**
     * With time = 500, a click at 1000 is accepted, and one at 1400 is dropped because 900 < 1000.
     */
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Only accept a click once `time` ms have passed since the last accepted one
        if (currentTime - time >= lastClickTime.longValue) {
            onClear()
            // Updated only after onClear returns; if onClear throws, the time is not recorded.
            lastClickTime.longValue = currentTime
        }
    }
}
