/*
 * Immutable value holder whose equality, hashing and copy come from its data-class properties; it
 * computes and validates nothing.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * All nineteen properties are required and have no defaults; those typed Any take any non-null
 * value, so readers must cast them.
 */
data class MarkOptionalBlankItemV2(
    val answerArea: Any,
    val answerScore: Any,
    val answerScoreRecognition: Any,
    val answerText: Any,
    val answerTextRecognition: Any,
    val answerUrl: String,
    val delFlag: Any,
    val examPaperId: Int,
    val id: Int,
    val isBlank: Int,
    val isOption: Any,
    val questionExceptionStatus: Int,
    val questionGroup: String,
    val questionNum: String,
    val scanRecordId: Int,
    val studentId: Int,
    val studentName: Any,
    val type: Any,
    val updateTime: String
)
