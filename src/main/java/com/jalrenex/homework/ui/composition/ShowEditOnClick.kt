/*
 * Throttled click handler that dispatches ShowEdit(true) to CompositePdfVM.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.runtime.MutableLongState
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.CompositePdfVM

/**
 * 显示编辑栏事件封装
 */
class ShowEditOnClick(private val time: Long,
                      private val lastClickTime: MutableLongState,
                      private val vm: CompositePdfVM)  : ()-> Unit {
        override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        // With time 300 and an accepted click at 2000, clicks up to 2299 are dropped, and one at
        // 2300 passes because 2300 minus 300 equals 2000.
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatch(CompositePdfIntent.ShowEdit(true))
            // Stamping after the dispatch keeps rejected clicks from extending the wait.
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
