package com.jalrenex.homework.ui.legacy

import androidx.compose.runtime.MutableLongState

internal class LegacyHwkTchClickAction(
    private val time : Long,
    private val state : MutableLongState
) : () -> Unit {

    /**
     * State starts at 0, so the first click passes. With time 500 and last 1000, 1400 is rejected
     * and 1500 accepted.
     */
    override fun invoke() {
        val nowTime = System.currentTimeMillis()

        // Accept the click only once `time` ms have passed since the last accepted one
        if (nowTime - time >= state.longValue) {
            state.longValue = nowTime
        }
    }

}
