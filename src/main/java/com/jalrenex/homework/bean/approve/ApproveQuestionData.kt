/*
 * Holds one question's values as an immutable data class; equality, hashing, copy and toString
 * come from its seventeen constructor properties.
 */
package com.jalrenex.homework.bean.approve

/**
 * No property has a default, so every argument must be passed, even when null.
 */
data class ApproveQuestionData(
    val analysis: String?,
    val answer: String?,
    val answerArea: String?,
    val avgConfidence: Double?,
    val optionCount: Int?,
    val questionNum: String?,
    val score: Double?,
    val scoreArea: String?,
    val scoreRate: Double?,
    val sheetDetailId: Int?,
    val type: Int?,
    val unverifiedCount: Int?,
    val verifiedCount: Int?,
    val regionalStyle: Int?,
    val selectType: Int?,
    val answerType: Int?,
    val sheetUuid: String?,
)
