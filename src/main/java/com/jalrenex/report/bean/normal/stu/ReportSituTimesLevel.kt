package com.jalrenex.report.bean.normal.stu

/**
 * 考试系列
 */
data class ReportSituTimesLevel(
    val examData: String?,
    val score: Double?,
    val classRank: Int?,
    val timesClassLevel: String?,
    val timesGradeLevel: String?,
    val timesUnionLevel: String?
)
