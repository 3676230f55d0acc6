/*
 * Orders approve questions by the rank questionNumSortMap gives each questionNum; a number missing
 * from the map gets Integer.MAX_VALUE and sorts after all ranked ones.
 */
package com.jalrenex.homework.vm.approve

import com.jalrenex.homework.bean.approve.ApproveQuestionData
import kotlin.comparisons.compareValues

class ApproveVMRefreshQuestionInfoComparator(
    private val questionNumSortMap:Map<out Any?,Int>
):Comparator<ApproveQuestionData>{
    override fun compare(
        o1: ApproveQuestionData,
        o2: ApproveQuestionData
    ): Int = compareValues(
        questionNumSortMap[o1.questionNum] ?: Integer.MAX_VALUE,
        questionNumSortMap[o2.questionNum] ?: Integer.MAX_VALUE
    )
}
