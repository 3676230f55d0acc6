package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Only when base calls two rows equal does this put a "学校" row after the others.
 */
class ResearchClassAvgThenBy1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        val result = base.compare(p0, p1)
        if (result != 0) {
            return result
        }
        return compareValues((p0 as ClassSituAvgData).classNum == "学校", (p1 as ClassSituAvgData).classNum == "学校")
    }
}
