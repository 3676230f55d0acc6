package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.MutableLongState

/**
 * Holds the last accepted time in Compose state, so the throttle persists across recompositions.
 */
internal class ClickIntervalNoRippleOnClick(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onDismiss: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Only accept the click once at least `time` ms have passed since the last accepted one
        if (currentTime - time >= lastClickTime.longValue) {
            onDismiss()
            // This is stored only after `onDismiss` returns; if it throws, the next click is not
            // throttled.
            lastClickTime.longValue = currentTime
        }
    }
}
