/*
 * One student's scores and identity; unlike TopStuStudentItem it also carries scoreOri.
 */
package com.jalrenex.report.bean.newncee.research

data class TopStuUnionStudent(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
