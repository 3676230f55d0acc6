/*
 * Edit request body that combines a string answerOrScore with an optional nested composition
 * answer.
 */
package com.jalrenex.lib.network.params

data class EditAnswerWholeParam(
    val answerOrScore: String?,
    val compositionAnswer: EditAnswerWholeCompositionAnswer?,
    val hwId: Int?,
    val hwRecordStudentId: Int?,
    val selectType: Int?,
    val sheetDetailId: Long?
)
