/*
 * Holds one answer submission as four nullable values, all passed explicitly.
 */
package com.jalrenex.homework.bean.approve

data class ApproveSubmitParam(
    val id: Int?,
    val hwId: Int?,
    val answerText: String?,
    val questionExceptionStatus: Int?
)
