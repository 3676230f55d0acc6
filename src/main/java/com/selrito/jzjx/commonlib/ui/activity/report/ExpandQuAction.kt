/*
 * Turns a Boolean callback into an ExpandQu dispatch to the view model. The Boolean is not passed
 * on, so every call sends the same intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 展开题卡
 */
class ExpandQuAction(private val viewModel: ReportCommentVM) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        viewModel.dispatch(ReportCommentIntent.ExpandQu)
    }
}
