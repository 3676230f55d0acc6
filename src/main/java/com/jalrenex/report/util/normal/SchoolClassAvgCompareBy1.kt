package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Rows named "学校" or "整体" go after every other row; the two summary rows compare equal.
 */
class SchoolClassAvgCompareBy1<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p0 as ClassSituAvgData).classNum == "学校" || p0.classNum == "整体", (p1 as ClassSituAvgData).classNum == "学校" || p1.classNum == "整体")
    }
}
