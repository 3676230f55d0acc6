/*
 * Immutable record of one student's answer: ids, score, sheet URLs and status codes.
 */
package com.jalrenex.report.bean

/**
 * Every field is nullable, so consumers must handle absent values.
 */
data class HomeworkCommentStudent(
    val hwRecordId: Long?,
    val actualScore: Double?,
    val answerSheetUrl: String?,
    val name: String?,
    val paperAnswerSheetUrl: String?,
    val studentId: Int?,
    val hwRecordStudentId: Int?,
    /**
     *  判别是否是填空，"0" value是表示不是，null表示是，且是原组合时其value表示该填空第几个
     */
    val isFillBlank: Any?,
    val optionCount: Int?,
    val recognitionStatus: Int?,
    val selectType: Int?,
    val studentAnswer: String?,
)
