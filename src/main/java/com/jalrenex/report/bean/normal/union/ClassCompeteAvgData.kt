/*
 * Holds one class's score statistics as nullable values, so any field may be absent; doubles carry
 * scores, deviations and rates, while ints carry counts and ranks.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteAvgData(
    val averageScore: Double?,
    val classNum: String?,
    val deviationFromMean: Double?,
    val deviationFromMeanUnion: Double?,
    val highestScore: Double?,
    val lowestScore: Double?,
    val median: Double?,
    val overAverageRate: Double?,
    val overAverageRateUnion: Double?,
    val schoolAverageScoreRank: Int?,
    val statTotal: Int?,
    val teacherName: String?,
    val unionAverageScoreRank: Int?
)
