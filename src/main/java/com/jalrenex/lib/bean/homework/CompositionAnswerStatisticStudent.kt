/*
 * Carries one student's answer record: score, answer sheet URLs, IDs, option and recognition data;
 * every property may be null.
 */
package com.jalrenex.lib.bean.homework

data class CompositionAnswerStatisticStudent(
    val actualScore: Double?,
    val answerSheetUrl: String?,
    val name: String?,
    val paperAnswerSheetUrl: String?,
    val studentId: Int?,
    val hwRecordId: Int?,
    val hwRecordStudentId: Int?,
    val isFillBlank: Any?,
    val optionCount: Int?,
    val recognitionStatus: Int?,
    val selectType: Int?,
    val studentAnswer: Any?
)
