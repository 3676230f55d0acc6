/*
 * One entry of ErrStudentBean's list, and every property is nullable.
 */
package com.jalrenex.homework.bean.exception

/**
 * The list-like fields are single strings that are not parsed here.
 */
data class ErrStudentData(
    val classNum: String?,
    val groupId: String?,
    val hwRecordIds: String?,
    val pageNumberList: String?,
    val recognitionStatus: Int?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val studentNo: String?,
    val urlList: String?
)
