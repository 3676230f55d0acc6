/*
 * No-argument callback that dispatches ExapndSimilar to the view model. Every call sends the same
 * intent, with no data attached.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 展开相似题
 */
class ExpandSimilarAction(private val viewModel: ReportCommentVM) : () -> Unit {


    override fun invoke() {
        viewModel.dispatch(ReportCommentIntent.ExapndSimilar)
    }
}
