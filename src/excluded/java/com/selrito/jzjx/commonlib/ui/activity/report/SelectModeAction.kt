/*
 * Selecting a report mode writes the index to the shared indicator state first, then dispatches
 * SelectedMode with that same index to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

/**
 * 已封装的业务动作标识：选择报告模式。
 */
class SelectModeAction(
    private val viewModel: ReportVM,
    private val indicatorIndex: MutableState<Int>
) {
    operator fun invoke(index: Int) {
        indicatorIndex.value = index
        viewModel.dispatch(ReportIntent.SelectedMode(index))
    }
}
