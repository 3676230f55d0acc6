package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Swapping [b] and [a] gives descending classNum order for rows that tie under base.
 */
class ResearchClassAvgThenByDesc1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((b as ClassSituAvgData).classNum, (a as ClassSituAvgData).classNum)
    }
}
