/*
 * Binds one question-number entity to a click callback, giving a no-argument action that reports
 * that entity every time it runs.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity

internal class ReportCommentQuNumberItemClick(
    private val onClick: ((quNumber: ReportCommentQuNumberEntity) -> Unit),
    private val quNumber: ReportCommentQuNumberEntity,
) : () -> Unit {
    override fun invoke() {
        onClick(quNumber)
    }
}
