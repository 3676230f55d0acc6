/*
 * Sorts the ClassSituAvgData row whose classNum is "整体" after all others, because compareValues
 * ranks false below true.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class ResearchClassAvgCompareBy1<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as ClassSituAvgData).classNum == "整体", (b as ClassSituAvgData).classNum == "整体")
    }
}
