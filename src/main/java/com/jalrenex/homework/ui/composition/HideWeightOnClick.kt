/*
 * Throttled click handler that asks CompositePdfVM to hide the weight display by dispatching
 * ShowWeight(false), ignoring clicks that come within time milliseconds of the last accepted one.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.runtime.MutableLongState
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.CompositePdfVM

/**
 * 隐藏重量显示控件事件封装
 */
class HideWeightOnClick(private val time: Long,
                            private val lastClickTime: MutableLongState,
                            private val vm: CompositePdfVM)  : ()-> Unit {
    override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatch(CompositePdfIntent.ShowWeight(false))
            // Updated only after a dispatch, so rejected clicks do not extend the cooldown.
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
