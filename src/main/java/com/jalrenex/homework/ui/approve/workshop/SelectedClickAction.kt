package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.ApproveVM

/**
 * Throttled select-all toggle: selects every student unless all are already selected, in which
 * case the selection is cleared.
 */
class SelectedClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: ApproveVM,
    private val selectedCount: State<Int>,
) : () -> Unit {
    override fun invoke() {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - time >= lastClickTime.longValue) {
            selectAllAction(vm, selectedCount.value)
            lastClickTime.longValue = currentClickTime
        }
    }
}
