package com.jalrenex.report.util.normal

import com.jalrenex.report.bean.normal.school.ClassSituAvgData

/**
 * Both summary names count alike, so a "学校" row and a "整体" row stay in their input order under a
 * stable sort.
 */
class SchoolClassAvgCompareBy2<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p0 as ClassSituAvgData).classNum == "学校" || p0.classNum == "整体", (p1 as ClassSituAvgData).classNum == "学校" || p1.classNum == "整体")
    }
}
