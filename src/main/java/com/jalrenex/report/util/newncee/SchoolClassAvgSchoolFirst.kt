/*
 * Compares ClassScoreAvgData rows on classNum == "学校". Matching rows compare greater, which places
 * them after the class rows in ascending order.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.school.ClassScoreAvgData
import kotlin.comparisons.compareValues

class SchoolClassAvgSchoolFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as ClassScoreAvgData).classNum == "学校", (b as ClassScoreAvgData).classNum == "学校")
}
