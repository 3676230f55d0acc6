/*
 * Sorts BalanceAnalysisEntity rows by avgScoreOri from highest to lowest, and the swapped operands
 * also put null scores last.
 */
package com.jalrenex.report.util.normal

import com.jalrenex.report.entity.BalanceAnalysisEntity

class UnionBalanceSortedByDesc1<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((b as BalanceAnalysisEntity).avgScoreOri, (a as BalanceAnalysisEntity).avgScoreOri)
    }
}
