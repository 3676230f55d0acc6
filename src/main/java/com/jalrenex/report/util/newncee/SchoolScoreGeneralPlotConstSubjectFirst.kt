/*
 * Sorts ScoreGeneralData by the result of EnumUtil.isConstSubject on subjectId, in descending
 * order because b is evaluated first. With a Boolean result, the matching subjects come first.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.report.bean.newncee.school.ScoreGeneralData
import kotlin.comparisons.compareValues

class SchoolScoreGeneralPlotConstSubjectFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            EnumUtil.isConstSubject((b as ScoreGeneralData).subjectId),
            EnumUtil.isConstSubject((a as ScoreGeneralData).subjectId),
        )
}
