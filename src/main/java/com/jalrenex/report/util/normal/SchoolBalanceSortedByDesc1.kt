package com.jalrenex.report.util.normal

import com.jalrenex.report.entity.BalanceAnalysisEntity

/**
 * Comparing [b] to [a] gives descending avgScoreOri, so null values sort last.
 */
class SchoolBalanceSortedByDesc1<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((b as BalanceAnalysisEntity).avgScoreOri, (a as BalanceAnalysisEntity).avgScoreOri)
    }
}
