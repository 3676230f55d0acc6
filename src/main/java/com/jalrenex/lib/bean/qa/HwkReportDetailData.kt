/*
 * Describes one question's content, correct answer, analysis and scores; only optionCount,
 * studentAnswer and studentAnswerPicture may be null.
 */
package com.jalrenex.lib.bean.qa

data class HwkReportDetailData(
    val analysis: String,
    val optionCount: Int?,
    val questionAnswer: String,
    val questionContent: String,
    val questionNum: Int,
    val questionOrder: Int,
    val questionScore: Double,
    val questionTypeName: String,
    val studentAnswer: String?,
    val studentAnswerPicture: String?,
    val studentScore: Double
)
