/*
 * Defers to the previous comparator and orders by subjectId ascending only when that comparator
 * reports a tie, so subject 2 comes before subject 5 within a tie.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.school.ScoreGeneralData
import kotlin.comparisons.compareValues

class SchoolScoreGeneralThenBySubjectId<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        return compareValues((a as ScoreGeneralData).subjectId, (b as ScoreGeneralData).subjectId)
    }
}
