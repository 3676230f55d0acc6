package com.jalrenex.report.util.normal

import com.jalrenex.report.entity.BalanceAnalysisEntity

/**
 * Comparing p1 to p0 gives descending avgScoreOri, so null values sort last.
 */
class SchoolBalanceSortedByDesc1<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p1 as BalanceAnalysisEntity).avgScoreOri, (p0 as BalanceAnalysisEntity).avgScoreOri)
    }
}
