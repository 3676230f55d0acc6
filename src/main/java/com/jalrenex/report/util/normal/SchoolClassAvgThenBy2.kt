package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Rows equal under base are ordered by rising avgScore; a null sorts before any value.
 */
class SchoolClassAvgThenBy2<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        val result = base.compare(p0, p1)
        if (result != 0) {
            return result
        }
        return compareValues((p0 as ClassSituAvgData).avgScore, (p1 as ClassSituAvgData).avgScore)
    }
}
