/*
 * Holds one row of score statistics, rank and names identified by classNum.
 */
package com.jalrenex.report.bean.newncee.school

/**
 * All fields are nullable, and scoreRateOri is typed Any?, so its value needs a type check before
 * use.
 */
data class ClassScoreAvgData(
    val avgScore: Double?,
    val avgScoreOri: Double?,
    val classNum: String?,
    val discriminationOri: Double?,
    val eleccombName: String?,
    val highScoreOri: Double?,
    val lowScoreOri: Double?,
    val medianOri: Double?,
    val overAverageRateOri: Double?,
    val rank: Int?,
    val scoreRateOri: Any?,
    val statTotal: Int?,
    val teacherName: String?
)
