/*
 * Chains onto another comparator, whose ordering wins. Only its ties fall through to ascending
 * avgScoreOri, so within a tie group a 70.0 row comes before an 85.0 row.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgData
import kotlin.comparisons.compareValues

class ResearchClassAvgThenByAvgScore<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        return compareValues(
            (a as ClassSubjectAvgData).avgScoreOri,
            (b as ClassSubjectAvgData).avgScoreOri,
        )
    }
}
