/*
 * Holds one school's total-score statistics. The onlines, ratios and topSections lists all use
 * TotalCompeteDim, so each entry has a name, proportion, rank and total. Every field may be null.
 */
package com.jalrenex.report.bean.normal.union

data class TotalCompeteData(
    val averageScore: Double?,
    val averageScoreRank: Int?,
    val deviationFromMean: Double?,
    val highestScore: Double?,
    val lowestScore: Double?,
    val median: Double?,
    val onlines: List<TotalCompeteDim>?,
    val overAverageRate: Double?,
    val ratios: List<TotalCompeteDim>?,
    val schoolId: Int?,
    val schoolName: String?,
    val statTotal: Int?,
    val topSections: List<TotalCompeteDim>?,
)
