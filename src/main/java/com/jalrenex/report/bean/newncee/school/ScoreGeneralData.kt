/*
 * Holds one subject's score statistics, each metric paired with an Ori variant, plus the stat
 * total; every field is nullable and has no default, so readers must handle absent values.
 */
package com.jalrenex.report.bean.newncee.school

data class ScoreGeneralData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val discrimination: Double?,
    val discriminationOri: Double?,
    val highestScore: Double?,
    val highestScoreOri: Double?,
    val lowestScore: Double?,
    val lowestScoreOri: Double?,
    val median: Double?,
    val medianOri: Double?,
    val scoreRate: Double?,
    val scoreRateOri: Double?,
    val statTotal: Int?,
    val subjectId: Int?,
    val subjectName: String?
)
