package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.OnlineSituData

// Moves the "整体" row (union) or the "学校" row (otherwise) to the end
class ResearchOnlineSituSortedBy1<T>(private val isUnion:Boolean) : Comparator<Any> {
    /**
     * Both rows must be OnlineSituData, or the cast throws ClassCastException.
     */
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as OnlineSituData).classNum == if (isUnion) "整体" else "学校", (b as OnlineSituData).classNum == if (isUnion) "整体" else "学校")
    }
}
