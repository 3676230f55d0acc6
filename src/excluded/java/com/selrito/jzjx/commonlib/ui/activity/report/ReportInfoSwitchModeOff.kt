/*
 * This function object asks the view model to leave statistics mode by dispatching
 * SwitchMode(false), and it holds no state of its own.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 切换到非统计模式
 */
internal class ReportInfoSwitchModeOff(
    private val viewModel: ReportTempVM
) : ()->Unit {
    override fun invoke() {
        viewModel.dispatch(
            ReportTempUiIntent.SwitchMode(false)
        )
    }
}
