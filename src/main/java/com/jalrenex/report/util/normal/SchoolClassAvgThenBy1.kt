/*
 * Wraps base, and only when it returns zero orders ClassSituAvgData rows by ascending avgScore, so
 * 72 comes before 80.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class SchoolClassAvgThenBy1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((a as ClassSituAvgData).avgScore, (b as ClassSituAvgData).avgScore)
    }
}
