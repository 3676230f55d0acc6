/*
 * Holds one question record: its text, answer, analysis, score rates, source details and related
 * question id lists, with every field nullable.
 */
package com.jalrenex.lib.bean.analy

/**
 * As a data class, equality, hashing and copy cover all twenty fields; difficulty is typed Any?,
 * so it keeps whatever value type it is given.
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
    val knowledgeIds: String?,
    val question: String?,
    val questionId: Int?,
    val scoreRate: Double?,
    val scoreRateGrade: Double?,
    val source: String?,
    val epId: Int?,
    val sourceType: Int?
)
