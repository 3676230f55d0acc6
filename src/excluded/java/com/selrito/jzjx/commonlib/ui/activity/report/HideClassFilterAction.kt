/*
 * Calling this object hides the class filter by dispatching ShowClassFilter with false to the view
 * model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

/**
 * 已封装的业务动作标识：隐藏班级筛选器。
 */
class HideClassFilterAction(private val viewModel: ReportVM) {
    operator fun invoke() {
        viewModel.dispatch(ReportIntent.ShowClassFilter(false))
    }
}
