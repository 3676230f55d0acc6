/*
 * Holds one school's combination figures: averages, score extremes, two ranks, a count and a
 * nullable list of ratio entries, with every field nullable.
 */
package com.jalrenex.report.bean.newncee.union

data class CombinationCompeteData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val eleccateRank: Int?,
    val eleccombRank: Int?,
    val highestScoreOri: Double?,
    val lowestScoreOri: Double?,
    val ratios: List<CombinationCompeteRatio>?,
    val schoolId: Int?,
    val schoolName: String?,
    val statTotal: Int?
)
