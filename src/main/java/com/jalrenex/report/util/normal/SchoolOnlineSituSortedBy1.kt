package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.OnlineSituData

// For union reports the "学校" row goes to the end; otherwise the order is kept
class SchoolOnlineSituSortedBy1<T>(private val isUnion:Boolean) : Comparator<Any> {
    /**
     * When not union, both keys are null and compareValues returns 0, so the cast never runs and
     * any type is accepted.
     */
    override fun compare(a: Any, b: Any): Int {
        return compareValues(if (isUnion) (a as OnlineSituData).classNum == "学校" else null, if (isUnion) (b as OnlineSituData).classNum == "学校" else null)
    }
}
