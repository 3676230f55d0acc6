/*
 * Holds one named combination's scores, ranks and ratio list; every field, and each list entry,
 * may be null.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationGeneralUnionData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val eleccombName: String?,
    val highestScoreOri: Double?,
    val lowestScoreOri: Double?,
    val ratios: List<CombinationGeneralUnionRatio?>?,
    val unionRank: Int?,
    val unionRankOri: Int?
)
