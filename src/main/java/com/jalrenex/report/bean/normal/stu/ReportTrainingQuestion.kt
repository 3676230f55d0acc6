/*
 * Plain data holder for one question: its HTML, answer, analysis texts and score rates.
 */
package com.jalrenex.report.bean.normal.stu

/**
 * Score rates are typed Any?, so readers must check their runtime type.
 */
data class ReportTrainingQuestion(
    val ability: String?,
    val analyse: String?,
    val analysis: String?,
    val answer: String?,
    val classScoreRate: Any?,
    val examQuestionNumber: Any?,
    val gradeScoreRate: Any?,
    val question: String?,//题目html
    val questionId: Int?,//题目id
    val questionOrder: String?,
    val studentScoreRate: Any?
)
