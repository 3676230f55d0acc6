/*
 * Click handler that finishes the activity at most once per time milliseconds, measured against
 * the shared lastClickTime state.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.runtime.MutableLongState

/**
 * 退出事件封装
 */
class FinishOnClick(private val time: Long,
                   private val lastClickTime: MutableLongState,
                   private val activity: CompositePdfActivity) : ()-> Unit {
    override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        // With time 500 and the last accepted click at 10000, a click at 10400 gives 9900 and is
        // ignored, while one at 10500 gives 10000 and finishes.
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            activity.finish()
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
