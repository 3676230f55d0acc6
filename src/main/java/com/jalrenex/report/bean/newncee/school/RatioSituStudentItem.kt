package com.jalrenex.report.bean.newncee.school

/**
 * 不同级别学生得分率概况
 */
data class RatioSituStudentItem(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
