/*
 * Sends the same intent as SelectQuNumberAction: only entity.quNumber goes out, as
 * SelectedQuNumber. The view model therefore cannot tell which of the two actions made the
 * selection.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 展开题号
 */
class SelectQuNumberInExpandedAction(private val viewModel: ReportCommentVM) : (ReportCommentQuNumberEntity) -> Unit {
    override fun invoke(entity: ReportCommentQuNumberEntity) {
        viewModel.dispatch(ReportCommentIntent.SelectedQuNumber(entity.quNumber))
    }
}
