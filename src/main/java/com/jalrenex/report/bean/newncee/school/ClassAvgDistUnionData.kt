/*
 * Holds one row of score, rank, count and name fields identified by classNum.
 */
package com.jalrenex.report.bean.newncee.school

/**
 * Every property is nullable, so callers must handle missing values.
 */
data class ClassAvgDistUnionData(
    val avgScore: Double?,
    val avgScoreOri: Double?,
    val classNum: String?,
    val eleccombName: String?,
    val highScoreOri: Double?,
    val lowScoreOri: Double?,
    val rank: Int?,
    val rankUnion: Int?,
    val statTotal: Int?,
    val teacherName: String?
)
