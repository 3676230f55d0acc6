/*
 * Moves every row whose classNum is "学校" or "整体" behind the rest, and those two rows compare equal
 * to each other.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class SchoolClassAvgCompareBy1<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as ClassSituAvgData).classNum == "学校" || a.classNum == "整体", (b as ClassSituAvgData).classNum == "学校" || b.classNum == "整体")
    }
}
