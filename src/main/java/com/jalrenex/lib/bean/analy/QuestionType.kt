/*
 * Holds the question count and score rate for one question type, all nullable.
 */
package com.jalrenex.lib.bean.analy

data class QuestionType(
    val questionCount: Int?,
    val questionType: String?,
    val scoreRate: Double?
)
