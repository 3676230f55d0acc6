/*
 * Holds report details for a single question, and every field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

/**
 * The score rates and examQuestionNumber are typed Any?, so callers must check their runtime type
 * before use.
 */
data class ReportExtendQuData(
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
