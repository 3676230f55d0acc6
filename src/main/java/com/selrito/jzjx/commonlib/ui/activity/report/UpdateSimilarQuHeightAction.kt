/*
 * Same shape as UpdateAnswerQuHeightAction, but it sends UpdateSimilarQuHeight. Heights for
 * similar questions therefore reach the view model under their own intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 更新相似题高度
 */
class UpdateSimilarQuHeightAction(private val viewModel: ReportCommentVM) : (Int, Int) -> Unit {
    override fun invoke(index: Int, height: Int) {
        viewModel.dispatch(ReportCommentIntent.UpdateSimilarQuHeight(index, height))
    }

}
