package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Only "学校" is moved to the end here; a "整体" row ties with class rows.
 */
class SchoolClassAvgCompareBy3<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p0 as ClassSituAvgData).classNum == "学校", (p1 as ClassSituAvgData).classNum == "学校")
    }
}
