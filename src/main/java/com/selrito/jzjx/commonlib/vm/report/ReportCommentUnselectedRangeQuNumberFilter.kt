/*
 * A predicate for filtering question numbers by range. A selected range rejects every question
 * number, and an unselected one keeps those with its rangeID.
 */
package com.selrito.jzjx.commonlib.vm.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity

/**
 * Matches question numbers in the given range, but only while that range is not already selected.
 */
internal class ReportCommentUnselectedRangeQuNumberFilter(
    private val range: ReportCommentScoreRangeEntity
) : (ReportCommentQuNumberEntity) -> Boolean {
    override fun invoke(quNumber: ReportCommentQuNumberEntity): Boolean =
        range.rangeID == quNumber.rangeID && !range.isSelected
}
