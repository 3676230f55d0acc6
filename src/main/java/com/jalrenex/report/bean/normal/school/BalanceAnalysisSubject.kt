package com.jalrenex.report.bean.normal.school

/**
 * 均衡状况
 */
data class BalanceAnalysisSubject(
    val averageScore: Double?,
    val averageScoreRank: Int?,
    val coefficientOfVariation: Double?,
    val coefficientOfVariationRank: Int?,
    val deviationFromMean: Double?,
    val deviationFromMeanRank: Int?,
    val deviationFromMeanUnion: Double?,
    val deviationFromMeanUnionRank: Int?,
    val highestScore: Double?,
    val highestScoreRank: Int?,
    val lowestScore: Double?,
    val lowestScoreRank: Int?,
    val median: Double?,
    val medianRank: Int?,
    val onlines: List<BalanceAnalysisOnline>?,
    val overAverageRate: Double?,
    val overAverageRateRank: Int?,
    val overAverageRateUnion: Double?,
    val overAverageRateUnionRank: Int?,
    val rangeScore: Double?,
    val rangeScoreRank: Int?,
    val ratios: List<BalanceAnalysisRatio>?,
    val standardDeviation: Double?,
    val standardDeviationRank: Int?,
    val subjectId: Int?,
    val teacherName: String?,
    val topSections: List<BalanceAnalysisTopSection>?
)
