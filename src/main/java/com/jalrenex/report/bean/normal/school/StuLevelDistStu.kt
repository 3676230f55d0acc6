/*
 * One student row; answerSheetUrl and weakSubjects are typed Any?, accepting any value.
 */
package com.jalrenex.report.bean.normal.school

data class StuLevelDistStu(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
