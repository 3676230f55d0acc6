/*
 * Dispatches ExpandThread to the view model. The Boolean argument is not forwarded, so true and
 * false send an identical intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 展开条线
 */
class ExpandThreadAction(private val viewModel: ReportCommentVM) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        viewModel.dispatch(ReportCommentIntent.ExpandThread)
    }
}
