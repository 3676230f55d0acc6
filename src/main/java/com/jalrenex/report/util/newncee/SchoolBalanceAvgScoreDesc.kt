/*
 * Sorts BalanceAnalysisEntity items by avgScoreOri in descending order by passing b before a to
 * compareValues.
 */
package com.jalrenex.report.util.newncee

import com.jalrenex.report.entity.BalanceAnalysisEntity
import kotlin.comparisons.compareValues

class SchoolBalanceAvgScoreDesc<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as BalanceAnalysisEntity).avgScoreOri, (a as BalanceAnalysisEntity).avgScoreOri)
    }
}
