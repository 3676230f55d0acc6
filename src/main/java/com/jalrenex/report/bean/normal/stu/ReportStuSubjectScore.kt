/*
 * Holds one subject's score rate for one exam, keyed by exam and subject ids.
 */
package com.jalrenex.report.bean.normal.stu

data class ReportStuSubjectScore(
    val examId: Int?,
    val scoreRate: Double?,
    val subjectId: Int?,
    val subjectName: String?
)
