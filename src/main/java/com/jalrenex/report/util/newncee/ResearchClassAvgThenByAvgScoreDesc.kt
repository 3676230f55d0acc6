/*
 * Works like the ascending chain but with the avgScoreOri arguments swapped. Ties under the
 * previous comparator are therefore broken highest score first, for example 85.0 before 70.0.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgData
import kotlin.comparisons.compareValues

class ResearchClassAvgThenByAvgScoreDesc<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        return compareValues(
            (b as ClassSubjectAvgData).avgScoreOri,
            (a as ClassSubjectAvgData).avgScoreOri,
        )
    }
}
