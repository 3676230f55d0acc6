/*
 * Sorts ClassSituAvgData rows with classNum "学校" after all others; the remaining rows compare
 * equal, so a stable sort keeps their order.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class ResearchClassAvgCompareBy3<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as ClassSituAvgData).classNum == "学校", (b as ClassSituAvgData).classNum == "学校")
    }
}
