/*
 * Turns a tapped question-number entity into a SelectedQuNumber intent. Only its quNumber reaches
 * the view model; every other field of the entity is dropped.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 选择题号
 */
class SelectQuNumberAction(private val viewModel: ReportCommentVM) :
    (ReportCommentQuNumberEntity) -> Unit {
    override fun invoke(entity: ReportCommentQuNumberEntity) {
        viewModel.dispatch(ReportCommentIntent.SelectedQuNumber(entity.quNumber))
    }

}
