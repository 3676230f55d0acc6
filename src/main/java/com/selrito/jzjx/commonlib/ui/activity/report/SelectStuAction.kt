/*
 * Turns a selected index into a `SelectedStu` intent dispatched to the view model, packaged as an
 * `(Int) -> Unit` callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentStuVM

class SelectStuAction(val reportCommentStuViewModel: ReportCommentStuVM) : (Int) -> Unit {

    override fun invoke(index: Int) {
        reportCommentStuViewModel.dispatch(ReportCommentStuIntent.SelectedStu(index))
    }
}
