/*
 * Holds one subject's score figures alongside union average and union rank; every field is
 * nullable, so any may be absent.
 */
package com.jalrenex.report.bean.newncee.school

data class ScoreGeneralUnionData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val highestScoreOri: Double?,
    val lowestScoreOri: Double?,
    val medianOri: Double?,
    val statTotal: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val unionAverageScore: Double?,
    val unionAverageScoreOri: Double?,
    val unionRank: Int?
)
