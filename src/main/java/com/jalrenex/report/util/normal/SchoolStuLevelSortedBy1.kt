package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.StuLevelDistData

// For union reports the "学校" row goes to the end; otherwise the order is kept
class SchoolStuLevelSortedBy1<T>(private val isUnion:Boolean) : Comparator<Any> {
    /**
     * When not union, every pair compares equal, so a stable sort keeps the input order.
     */
    override fun compare(a: Any, b: Any): Int {
        return compareValues(if (isUnion) (a as StuLevelDistData).classNum == "学校" else null, if (isUnion) (b as StuLevelDistData).classNum == "学校" else null)
    }
}
