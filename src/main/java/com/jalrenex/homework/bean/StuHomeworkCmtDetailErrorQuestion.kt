package com.jalrenex.homework.bean

/**
 *  错题详情
 */
data class StuHomeworkCmtDetailErrorQuestion(
    val answer: String?,
    val correctAnswer: String?,
    val errorAnalysis: String?,
    val errorQuestionCount: Any?,
    val hwQuestionId: Long?,
    val hwRecordId: Long?,
    val ifHasAnswerArea: Any?,
    val isObjective: Int?,
    val item: Any?,
    val itemKey: Any?,
    val optionCount: Int?,
    val originalSheetScore: Double?,
    val question: String?,
    val questionNum: String?,
    val questionNum1: String?,
    val questionOrder: Int?,
    val questionType: String?,
    val questionUrl: String?,
    val recognitionStatus: Int?,
    val sheetDetailId: Long?,
    val sort: Any?,
    val studentScore: Double?
)
