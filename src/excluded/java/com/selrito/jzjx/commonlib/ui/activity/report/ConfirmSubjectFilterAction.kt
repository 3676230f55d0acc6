/*
 * Turns a call on this object into one ConfirmSubjectFilter intent dispatched to the report view
 * model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

/**
 * 已封装的业务动作标识：确认选择科目筛选器的结果。
 */
class ConfirmSubjectFilterAction(private val viewModel: ReportVM) {
    operator fun invoke() {
        viewModel.dispatch(ReportIntent.ConfirmSubjectFilter)
    }
}
