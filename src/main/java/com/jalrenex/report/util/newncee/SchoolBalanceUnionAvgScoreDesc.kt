/*
 * Gives the same descending avgScoreOri order as SchoolBalanceAvgScoreDesc. Every item must be a
 * BalanceAnalysisEntity, or the cast throws.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.entity.BalanceAnalysisEntity
import kotlin.comparisons.compareValues

class SchoolBalanceUnionAvgScoreDesc<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as BalanceAnalysisEntity).avgScoreOri, (a as BalanceAnalysisEntity).avgScoreOri)
    }
}
