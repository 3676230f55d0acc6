/*
 * Wraps base, and only when it returns zero swaps the operands so the higher avgScore sorts first,
 * so 80 comes before 72.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class SchoolClassAvgThenByDesc2<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((b as ClassSituAvgData).avgScore, (a as ClassSituAvgData).avgScore)
    }
}
