/*
 * Orders ClassSubjectAvgData rows by whether classNum equals "学校". Since false sorts before true,
 * those rows land last in an ascending sort.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgData
import kotlin.comparisons.compareValues

class ResearchClassAvgSchoolFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as ClassSubjectAvgData).classNum == "学校",
        (b as ClassSubjectAvgData).classNum == "学校",
    )
}
