/*
 * This function object is the statistics screen's refresh action and dispatches the shared Refresh
 * intent to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 统计页刷新
 */
internal class StatScreenRefresh(
    private val viewModel: ReportTempVM
) : ()->Unit {
    override fun invoke() {
        viewModel.dispatch(
            ReportTempUiIntent.Refresh
        )
    }
}
