/*
 * Click handler that sends an expand-question intent to the report view model, ignoring taps that
 * arrive within the throttle interval.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

class ExpandQuestionClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val viewModel: ReportVM,
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // The test is now minus time against the last accepted click: with time 300 and last 5000,
        // a tap at 5200 is dropped and one at 5300 is accepted.
        if (currentTime - time >= lastClickTime.value) {
            //有效点击
            viewModel.dispatch(ReportIntent.ExpandQuestion(false))
            lastClickTime.value = currentTime
        }
    }
}
