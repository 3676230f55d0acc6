/*
 * Throttled click handler that dispatches an expand-evolution intent to the report view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

class ExpandEvolutionClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val viewModel: ReportVM,
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // A tap passes only if it comes at least time ms after the last accepted one. With time
        // 500 and last 10000, a tap at 10300 is ignored and one at 10600 passes.
        if (currentTime - time >= lastClickTime.value) {
            //有效点击
            viewModel.dispatch(ReportIntent.ExpandEvolution(false))
            lastClickTime.value = currentTime
        }
    }
}
