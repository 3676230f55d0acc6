package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Swapping p1 and p0 gives descending classNum order for rows that tie under base.
 */
class ResearchClassAvgThenByDesc1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        val result = base.compare(p0, p1)
        if (result != 0) {
            return result
        }
        return compareValues((p1 as ClassSituAvgData).classNum, (p0 as ClassSituAvgData).classNum)
    }
}
