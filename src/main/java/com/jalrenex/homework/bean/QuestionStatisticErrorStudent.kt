/*
 * Immutable record of one student's answer, score and recognition status on a question; every
 * field is nullable.
 */
package com.jalrenex.homework.bean

data class QuestionStatisticErrorStudent(
    val questionUrl: String?,
    val studentId: Int?,
    val studentName: String?,
    val studentScore: Double?,
    val answer: String?,
    val recognitionStatus: Int?,
    val hwRecordId: Int?
)
