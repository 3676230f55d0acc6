/*
 * Carries one report question with its answer, analysis, and the student, class and grade score
 * rates.
 */
package com.jalrenex.report.bean.normal.stu

/**
 * The score rates are untyped Any? values.
 */
data class LatestDevelopmentQuestion(
    val ability: String?,
    val analyse: String?,
    val analysis: String?,
    val answer: String?,
    val classScoreRate: Any?,
    val examQuestionNumber: Any?,
    val gradeScoreRate: Any?,
    val question: String?,
    val questionId: Int?,
    val questionOrder: String?,
    val studentScoreRate: Any?
)
