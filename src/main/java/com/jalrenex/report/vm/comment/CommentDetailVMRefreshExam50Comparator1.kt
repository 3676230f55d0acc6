/*
 * Orders CompositeAnswerStatisticStudent records by actualScore, highest first; a null actualScore
 * is compared as 0.0, so it sorts among the zeros.
 */
package com.jalrenex.report.vm.comment

import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticStudent

import kotlin.comparisons.compareValues

class CommentDetailVMRefreshExam50Comparator1 : Comparator<CompositeAnswerStatisticStudent> {
    override fun compare(
        o1: CompositeAnswerStatisticStudent,
        o2: CompositeAnswerStatisticStudent,
    ) =
        compareValues(o2.actualScore ?: 0.0, o1.actualScore ?: 0.0)
}
