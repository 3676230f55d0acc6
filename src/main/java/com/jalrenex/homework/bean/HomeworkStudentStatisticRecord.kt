/*
 * Holds one student's homework result row with identity, grade, class, scores and sheet link, all
 * nullable.
 */
package com.jalrenex.homework.bean

data class HomeworkStudentStatisticRecord(
    val classNum: String?,
    val gradeId: Int?,
    val gradeName: String?,
    val hwId: Int?,
    val scoreRate: Int?,
    val scoreTotal: Int?,
    val sheetTotalScore: Int?,
    val sheetUrl: String?,
    val studentId: Int?,
    val studentName: String?,
    val studentNo: String?
)
