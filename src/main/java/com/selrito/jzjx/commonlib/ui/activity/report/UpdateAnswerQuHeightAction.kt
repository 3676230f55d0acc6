/*
 * Reports a measured height for the answer question at index by dispatching UpdateAnswerQuHeight.
 * Both values are passed unchanged and are not checked here.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 更新作答题目高度
 */
class UpdateAnswerQuHeightAction(private val viewModel: ReportCommentVM) : (Int, Int) -> Unit {
    override fun invoke(index: Int, height: Int) {
        viewModel.dispatch(ReportCommentIntent.UpdateAnswerQuHeight(index, height))
    }
}
