/*
 * Function object that hands each question-number entity it receives straight to the wrapped
 * callback and adds no logic of its own.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity

private class ReportCommentQuDetailNumberClick(
    private val onClickQuNumber: (ReportCommentQuNumberEntity) -> Unit,
) : (ReportCommentQuNumberEntity) -> Unit {
    override fun invoke(it: ReportCommentQuNumberEntity) {
        onClickQuNumber.invoke(it)
    }
}
