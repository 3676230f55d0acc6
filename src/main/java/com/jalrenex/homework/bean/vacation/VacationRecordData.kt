/*
 * Holds one answer record, with its scores, ids and status codes, as plain values.
 */
package com.jalrenex.homework.bean.vacation

/**
 * Every property is read-only and nullable, and the generated equals, hashCode and copy cover all
 * sixteen.
 */
data class VacationRecordData(
    val answer: String?, val answerScore: Double?,
    val answerText: String?, val answerUrl: String?,
    val hwId: Int?, val hwRecordStudentId: Int?,
    val hwStudentScoreId: Int?, val optionCount: Int?,
    val questionExceptionStatus: Int?, val questionNum: String?,
    val selectType: Int?, val sheetDetailId: Int?,
    val status: Int?, val studentScore: Double?,
    val totalScore: Double?, val type: Int?)
