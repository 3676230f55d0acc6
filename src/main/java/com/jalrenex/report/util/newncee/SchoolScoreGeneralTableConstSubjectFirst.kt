/*
 * Applies the same descending comparison on EnumUtil.isConstSubject(subjectId) as the plot
 * variant. There is no tie-breaker, so entries with the same result compare as equal and return 0.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.report.bean.newncee.school.ScoreGeneralData
import kotlin.comparisons.compareValues

class SchoolScoreGeneralTableConstSubjectFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            EnumUtil.isConstSubject((b as ScoreGeneralData).subjectId),
            EnumUtil.isConstSubject((a as ScoreGeneralData).subjectId),
        )
}
