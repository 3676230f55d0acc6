/*
 * Immutable entry for a numbered question: its score, type, option count, sort position and a
 * nullable list of child questions.
 */
package com.jalrenex.homework.bean

data class QuestionStatisticParent(
    val isFillBlank: Any?,
    val isObjective: Int?,
    val optionCount: Int?,
    val questionNum: String?,
    val questionScore: Double?,
    val questions: List<QuestionStatisticChild>?,
    val sheetDetailId: Int?,
    val type: String?,
    val sort: Int?
)
