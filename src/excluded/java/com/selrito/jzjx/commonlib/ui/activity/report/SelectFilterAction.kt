/*
 * Calling this object forwards a filter type and a position to the view model as one
 * SelectedFilter intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

/**
 * 已封装的业务动作标识：选择筛选项。
 */
class SelectFilterAction(private val viewModel: ReportVM) {
    operator fun invoke(type: Int, pos: Int) {
        viewModel.dispatch(ReportIntent.SelectedFilter(type, pos))
    }
}
