/*
 * Keeps the previous comparator's decision and breaks its ties by ascending rank, so rank 1 comes
 * before rank 2.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.bean.newncee.school.ClassScoreAvgData
import kotlin.comparisons.compareValues

class SchoolClassAvgThenByRank<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        return compareValues((a as ClassScoreAvgData).rank, (b as ClassScoreAvgData).rank)
    }
}
