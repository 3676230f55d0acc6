/*
 * Compares StuLevelDistData rows by whether classNum equals "学校". True outranks false, so those
 * rows sort after the class rows in ascending order.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.normal.school.StuLevelDistData
import kotlin.comparisons.compareValues

class ResearchRatioSituSchoolFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as StuLevelDistData).classNum == "学校", (b as StuLevelDistData).classNum == "学校")
    }
}
