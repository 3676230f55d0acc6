/*
 * Ranks RatioSituData rows by the flag classNum == "学校". False comes before true, so a row with
 * that classNum ends up last when sorted ascending.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.school.RatioSituData
import kotlin.comparisons.compareValues

class SchoolRatioSituSchoolFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            (a as RatioSituData).classNum == "学校",
            (b as RatioSituData).classNum == "学校",
        )
}
