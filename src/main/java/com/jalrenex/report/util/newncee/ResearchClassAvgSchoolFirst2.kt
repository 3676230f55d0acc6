/*
 * Uses the same comparison as ResearchClassAvgSchoolFirst: a row whose classNum is "学校" compares
 * greater, and an item that is not ClassSubjectAvgData throws ClassCastException.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgData
import kotlin.comparisons.compareValues

class ResearchClassAvgSchoolFirst2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            (a as ClassSubjectAvgData).classNum == "学校",
            (b as ClassSubjectAvgData).classNum == "学校",
        )
}
