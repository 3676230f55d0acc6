package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * A "学校" row sorts last, and all other rows compare equal.
 */
class SchoolClassAvgCompareBy4<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p0 as ClassSituAvgData).classNum == "学校", (p1 as ClassSituAvgData).classNum == "学校")
    }
}
