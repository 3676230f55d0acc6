package com.jalrenex.report.util.normal

import com.jalrenex.report.entity.BalanceAnalysisEntity

/**
 * Sorts by avgScoreOri from high to low, with nulls at the end.
 */
class UnionBalanceSortedByDesc1<T> : Comparator<Any> {
    override fun compare(p0: Any, p1: Any): Int {
        return compareValues((p1 as BalanceAnalysisEntity).avgScoreOri, (p0 as BalanceAnalysisEntity).avgScoreOri)
    }
}
