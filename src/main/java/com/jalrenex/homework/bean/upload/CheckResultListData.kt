/*
 * Holds one result record with answer strings, Double scores, Int identifiers, and Int status,
 * selection and type codes.
 */
package com.jalrenex.homework.bean.upload

/**
 * Every field is nullable, so absent values come through as null rather than defaults.
 */
data class CheckResultListData(
    val answer: String?,
    val answerScore: Double?,
    val answerText: String?,
    val answerUrl: String? ,
    val hwId: Int?,
    val hwRecordStudentId: Int?,
    val hwStudentScoreId: Int? ,
    val questionExceptionStatus: Int?,
    val questionNum: String? ,
    val selectType: Int?,
    val sheetDetailId: Int?,
    val status: Int?,
    val studentScore: Double?,
    val totalScore: Double? ,
    val type: Int?
)
