package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.MutableLongState

internal class IndexedClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /**
     * A negative time makes the check always pass, so every click is accepted.
     */
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Only accept a click once `time` ms have passed since the last accepted one
        if (currentTime - time >= lastClickTime.longValue) {
            onClick(index)
            // Only accepted clicks move the window; dropped clicks never extend it.
            lastClickTime.longValue = currentTime
        }
    }
}
