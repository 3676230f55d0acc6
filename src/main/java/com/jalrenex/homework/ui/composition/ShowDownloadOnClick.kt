/*
 * Throttled click handler that dispatches ShowDownload(true) to CompositePdfVM, at most once per
 * time milliseconds.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.runtime.MutableLongState
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.CompositePdfVM

/**
 * 显示文件下载栏事件封装
 */
class ShowDownloadOnClick(private val time: Long,
                          private val lastClickTime: MutableLongState,
                          private val vm: CompositePdfVM)  : ()-> Unit {
    override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        // Compares against the last accepted click. With time 0, every click passes, and a
        // negative time also lets every click through.
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatch(CompositePdfIntent.ShowDownload(true))
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
