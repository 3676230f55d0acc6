/*
 * Chains after base: when base returns zero, rows fall back to ascending avgScore, and a null
 * score sorts first.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class ResearchClassAvgThenBy2<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((a as ClassSituAvgData).avgScore, (b as ClassSituAvgData).avgScore)
    }
}
