/*
 * Carries a score with its class, grade and union level labels, a class rank and two level lists;
 * every field may be null.
 */
package com.jalrenex.report.bean.normal.stu

data class StuReportLevelScore(
    val classLevel: String?,
    val classRank: Int?,
    val gradeLevel: String?,
    val score: Double?,
    val scoreLevelList: List<StuReportScoreLevel>?,
    val timesLevelList: List<ReportSituTimesLevel>?,
    val type: Int?,
    val typeName: String?,
    val unionLevel: String?
)
