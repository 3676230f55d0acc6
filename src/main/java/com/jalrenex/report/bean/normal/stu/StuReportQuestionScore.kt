/*
 * Holds one question's scoring for a student: the question's score and the student's score as
 * nullable Doubles, with each score rate kept as a string.
 */
package com.jalrenex.report.bean.normal.stu

data class StuReportQuestionScore(
    val classScoreRate: String?,
    val examPaperQuestionNumber: String?,
    val gradeScoreRate: String?,
    val isObjective: Int?,
    val questionOrder: String?,
    val score: Double?,
    val studentScore: Double?,
    val studentScoreRate: String?,
    val type: Int?,
    val unionScoreRate: String?
)
