/*
 * Carries one class's score figures (average, high, low, median, score rate, rank and teacher);
 * deviation, over-average rate and rank each also have a field suffixed Union.
 */
package com.jalrenex.report.bean.normal.school

data class ClassSituAvgData(
    val avgScore: Double?,
    val classNum: String?,
    val deviationFromMean: Double?,
    val deviationFromMeanUnion: Double?,
    val discrimination: Double?,
    val highScore: Double?,
    val lowScore: Double?,
    val median: Double?,
    val overAverageRate: Double?,
    val overAverageRateUnion: Double?,
    val rank: Int?,
    val rankUnion: Int?,
    val scoreRate: Double?,
    val statTotal: Double?,
    val teacherName: String?
)
