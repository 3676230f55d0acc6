/*
 * Immutable record pairing one question's content, answer, analysis, score and order with a
 * student's submitted answer and picture.
 */
package com.jalrenex.lib.bean.qa

/**
 * studentAnswer is typed Any, so callers must check its runtime type before using it.
 */
data class HwkStartCorrectData(
    val analysis: String,
    val classNum: String,
    val difficulty: Double,
    val examQuestionId: Int,
    val id: Int,
    val questionAnswer: String,
    val questionContent: String,
    val questionOrder: Int,
    val questionScore: Double,
    val questionTypeName: String,
    val studentAnswer: Any,
    val studentAnswerPicture: String,
    val studentName: String,
    val toCorrectNum: Int,
    val type: Int
)
