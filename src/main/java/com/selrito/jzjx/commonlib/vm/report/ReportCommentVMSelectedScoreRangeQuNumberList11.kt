package com.selrito.jzjx.commonlib.vm.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity

/**
 * Matches question numbers in the given range, but only while that range is not already selected.
 */
internal class ReportCommentVMSelectedScoreRangeQuNumberList11(
    private val range: ReportCommentScoreRangeEntity
) : (ReportCommentQuNumberEntity) -> Boolean {
    override fun invoke(it: ReportCommentQuNumberEntity): Boolean =
        range.rangeID == it.rangeID && !range.isSelected
}
