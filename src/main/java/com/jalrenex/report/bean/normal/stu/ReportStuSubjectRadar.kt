/*
 * Pairs a nullable list of per-subject score rates with an integer type code.
 */
package com.jalrenex.report.bean.normal.stu

data class ReportStuSubjectRadar(
    val subjectScoreList: List<ReportStuSubjectScore>?,
    val type: Int?
)
