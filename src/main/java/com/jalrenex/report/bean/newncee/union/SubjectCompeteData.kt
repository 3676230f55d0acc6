/*
 * Holds one school's subject figures: averages, an average rank, score extremes and a nullable
 * list of name and proportion entries.
 */
package com.jalrenex.report.bean.newncee.union

data class SubjectCompeteData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val averageScoreRankOri: Int?,
    val highestScoreOri: Double?,
    val lowestScoreOri: Double?,
    val ratios: List<SubjectCompeteRatio>?,
    val schoolId: Int?,
    val schoolName: String?
)
