/*
 * Throttles taps, then dispatches ShowRotateImage(true) when selectedCount is positive, or shows a
 * short toast otherwise.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.ui.toast.ToastCompose

class ApproveRotateClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: ApproveVM,
    private val ctx: Context,
    private val selectedCount: State<Int>,
) : () -> Unit {
    override fun invoke() {
        val currentClickTime = System.currentTimeMillis()
        // Ignores clicks that come within [time] ms of the previous one
        if (currentClickTime - time >= lastClickTime.longValue) {
            if (selectedCount.value > 0) {
                vm.dispatch(ApproveEvent.ShowRotateImage(true))
            } else {
                ToastCompose.showShort(ctx, "请选择需要处理的数据!")
            }
            lastClickTime.longValue = currentClickTime
        }
    }
}
