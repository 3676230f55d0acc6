package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.StuLevelDistData

// Moves the "整体" row (union) or the "学校" row (otherwise) to the end
class ResearchRatioSituSortedBy1<T>(private val isUnion:Boolean) : Comparator<Any> {
    /**
     * Both rows must be StuLevelDistData; any other type makes the cast throw.
     */
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as StuLevelDistData).classNum == if (isUnion) "整体" else "学校", (b as StuLevelDistData).classNum == if (isUnion) "整体" else "学校")
    }
}
