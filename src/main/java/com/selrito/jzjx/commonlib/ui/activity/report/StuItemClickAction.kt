/*
 * Adapts an `(Int) -> Unit` callback into a no-argument action that passes this student's `stuID`.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuEntity

private class StuItemClickAction(val onClick: (Int) -> Unit, val stu: ReportCommentStuEntity) : () -> Unit {
    override fun invoke() {
        onClick(stu.stuID)
    }
}
