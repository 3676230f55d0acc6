/*
 * This function object dispatches SwitchMode(true) to the view model and is the counterpart of the
 * handler that sends false.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 切换到统计模式
 */
internal class ReportInfoSwitchModeOn(
    private val viewModel: ReportTempVM
) : ()->Unit {
    override fun invoke() {
        viewModel.dispatch(
            ReportTempUiIntent.SwitchMode(true)
        )
    }
}
