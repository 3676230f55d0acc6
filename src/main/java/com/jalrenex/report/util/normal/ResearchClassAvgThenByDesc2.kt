/*
 * Chains after base: on a tie, b is compared to a, giving descending avgScore, so 90 sorts before
 * 85.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class ResearchClassAvgThenByDesc2<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((b as ClassSituAvgData).avgScore, (a as ClassSituAvgData).avgScore)
    }
}
