/*
 * Orders CompositeAnswerStatisticStudent records by actualScore in descending order, swapping the
 * operands of compareValues; a null actualScore is compared as 0.0.
 */
package com.jalrenex.report.vm.comment

import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticStudent

import kotlin.comparisons.compareValues

class CommentDetailVMRefreshHomework63Comparator1 : Comparator<CompositeAnswerStatisticStudent> {
    override fun compare(o1: CompositeAnswerStatisticStudent, o2: CompositeAnswerStatisticStudent) =
        compareValues(
            o2.actualScore ?: 0.0,
            o1.actualScore ?: 0.0
        )
}
