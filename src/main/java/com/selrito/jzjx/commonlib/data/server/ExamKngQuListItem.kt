/*
 * Describes one question record with its text, answer, analysis and scoring figures, all as
 * nullable fields.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Keeps analyse and analysis, and optQuestionIds and extendQuestionIds, as separate fields. The
 * type of difficulty is left as Any?.
 */
data class ExamKngQuListItem(
    val ability: String?,
    val analyse: String?,
    val analysis: String?,
    val answer: String?,
    val difficulty: Any?,
    val examDate: String?,
    val examPaperId: Int?,
    val examPaperQuestionId: Int?,
    val optQuestionIds: List<Int>?,
    val extendQuestionIds: List<Int>?,
    val isCorrect: Int?,
    val knowledgeId: String?,
    val question: String?,
    val questionId: Int?,
    val scoreRate: Double?,
    val scoreRateGrade: Double?,
    val source: String?,
    val epId: Int?
)
