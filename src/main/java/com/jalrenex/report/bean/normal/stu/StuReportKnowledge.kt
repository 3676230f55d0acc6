/*
 * Holds one knowledge point's result for a student, with student, class, grade and union score
 * rates kept as strings.
 */
package com.jalrenex.report.bean.normal.stu

data class StuReportKnowledge(
    val classScoreRate: String?,
    val classScoreRateTeach: String?,
    val gradeScoreRate: String?,
    val knowledgeName: String?,
    val score: Double?,
    val studentId: Any?,
    val studentScoreRate: String?,
    val unionScoreRate: String?
)
