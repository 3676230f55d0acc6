package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Rows that tie under base get descending avgScore order, so a null score ends up last.
 */
class ResearchClassAvgThenByDesc2<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        val result = base.compare(p0, p1)
        if (result != 0) {
            return result
        }
        return compareValues((p1 as ClassSituAvgData).avgScore, (p0 as ClassSituAvgData).avgScore)
    }
}
