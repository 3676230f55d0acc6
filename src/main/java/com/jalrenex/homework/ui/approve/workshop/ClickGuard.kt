package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.vm.approve.ApproveVM

/**
 * Throttled tap on the answer label: an objective question opens the answer correction, any other
 * question the answer and analysis.
 */
internal class ClickGuard(
    private val durationMillis: Long,
    private val clickDurationMillis: MutableLongState,
    private val vm: ApproveVM,
    private val internalState: State<ApproveState.InternalState>,
) : () -> Unit {
    override fun invoke() {
        val now = System.currentTimeMillis()
        if (now - durationMillis >= clickDurationMillis.longValue) {
            if (internalState.value.isObjective) {
                vm.dispatch(ApproveEvent.ShowOptionEdit(true))
            } else {
                vm.dispatch(ApproveEvent.ShowAnalysis(true))
            }
            clickDurationMillis.longValue = now
        }
    }
}
