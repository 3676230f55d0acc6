/*
 * Holds one question's report data: its text, order and number, plus student, class, grade and
 * union score rates kept as strings.
 */
package com.jalrenex.report.bean.normal.stu

data class StuReportPaperClip(
    val ability: Any?,
    val analyse: Any?,
    val analysis: Any?,
    val answer: Any?,
    val classScoreRate: String?,
    val examQuestionNumber: String?,
    val gradeScoreRate: String?,
    val question: String?,
    val questionId: Int?,
    val questionOrder: String?,
    val studentScoreRate: String?,
    val unionScoreRate: String?
)
