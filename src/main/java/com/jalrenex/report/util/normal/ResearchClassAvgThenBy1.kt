/*
 * Defers to base first, and only when base returns zero does it push the "学校" row behind its tied
 * neighbours.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

class ResearchClassAvgThenBy1<T>(private val base: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val result = base.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues((a as ClassSituAvgData).classNum == "学校", (b as ClassSituAvgData).classNum == "学校")
    }
}
