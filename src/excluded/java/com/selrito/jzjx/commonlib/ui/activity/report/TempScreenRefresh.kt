/*
 * This is the refresh action for the template screen, and it sends the same Refresh intent as the
 * statistics screen's handler.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 模板页刷新
 */
internal class TempScreenRefresh(
    private val viewModel: ReportTempVM
) : ()->Unit {
    override fun invoke() {
        viewModel.dispatch(
            ReportTempUiIntent.Refresh
        )
    }
}
