/*
 * Wraps the chosen Int in a SelectedInfo intent and dispatches it to the view model. The value is
 * passed through unchanged.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 选择题目问题诊断文字
 */
class SelectInfoAction(private val viewModel: ReportCommentVM) : (Int) -> Unit {
    override fun invoke(info: Int) {
        viewModel.dispatch(ReportCommentIntent.SelectedInfo(info))
    }
}
