/*
 * Holds one row of per-class score statistics, keyed by classNum and teacherName; every field is
 * nullable, so readers must handle null for any value.
 */
package com.jalrenex.report.bean.newncee.research

data class ClassSubjectAvgData(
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
    val rankUnion: Int?,
    val scoreRateOri: Double?,
    val statTotal: Int?,
    val teacherName: String?
)
