/*
 * Holds one question's data as nullable properties (answer texts, numbering, a URL, scores, ids
 * and integer flags) with no logic or checks, so absent values simply stay null.
 */
package com.jalrenex.homework.bean

/**
 * As a data class, its equals, hashCode, toString and copy cover all twenty-two properties.
 */
data class StuHomeworkCmtDetailChildQuestion(
    val answer: String?,
    val correctAnswer: String?,
    val questionNum: String?,
    val questionNum1: String?,
    val questionUrl: String?,
    val questionType: String?,
    val sort: Int?,
    val isObjective: Int?,
    val hwQuestionId: Long?,
    val hwRecordId: Long?,
    val item: String?,
    val itemKey: Int?,
    val errorQuestionCount: Int?,
    val studentScore: Double?,
    val question: String?,
    val recognitionStatus: Int?,
    val originalSheetScore: Double?,
    val optionCount: Int?,
    val questionOrder: Int?,
    val sheetDetailId: Long?,
    val ifHasAnswerArea: Int?,
    val errorAnalysis: String?
)
