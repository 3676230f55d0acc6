/*
 * One student entry; answerSheetUrl and weakSubjects are typed Any?, so accept any value.
 */
package com.jalrenex.report.bean.newncee.research

data class TopStuStudentItem(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
