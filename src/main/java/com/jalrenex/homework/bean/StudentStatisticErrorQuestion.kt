/*
 * Describes one entry of StudentStatisticError's errorQuestionList, and every property is
 * nullable.
 */
package com.jalrenex.homework.bean

/**
 * Several properties are typed Any?, so callers must check their runtime type before use.
 */
data class StudentStatisticErrorQuestion(
    val answer: String?,
    val questionNum: String?,
    val questionUrl: String?,
    val correctAnswer: Any?,
    val errorQuestionCount: Any?,
    val isObjective: Int?,
    val item: Any?,
    val itemKey: Any?,
    val optionCount: Int?,
    val questionType: String?,
    val sheetDetailId: Int?,
    val studentScore: Double?,
    val sort: Any?
)
