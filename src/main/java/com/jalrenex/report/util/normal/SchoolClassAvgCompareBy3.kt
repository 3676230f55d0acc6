/*
 * Ranks ClassSituAvgData rows by whether classNum equals "学校", which puts that row last because
 * false sorts before true.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class SchoolClassAvgCompareBy3<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as ClassSituAvgData).classNum == "学校", (b as ClassSituAvgData).classNum == "学校")
    }
}
