/*
 * Nullable lists for exam detail; studentExamRooms holds untyped Any elements, unlike the others.
 */
package com.jalrenex.report.bean

data class ExamDetailInfoData(
    val classNums: List<String>?,
    val combinations: List<String>?,
    val studentExamRooms: List<Any>?,
    val subjectClassNums: List<String>?,
    val subjectNames: List<Int>?
)
