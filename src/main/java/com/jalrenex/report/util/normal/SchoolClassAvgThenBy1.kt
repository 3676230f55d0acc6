package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Ties left by base are broken by ascending avgScore, with nulls first.
 */
class SchoolClassAvgThenBy1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        val result = base.compare(p0, p1)
        if (result != 0) {
            return result
        }
        return compareValues((p0 as ClassSituAvgData).avgScore, (p1 as ClassSituAvgData).avgScore)
    }
}
