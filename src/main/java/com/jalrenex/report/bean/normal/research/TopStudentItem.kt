/*
 * One student row with class, score, id and name, plus two untyped Any fields.
 */
package com.jalrenex.report.bean.normal.research

data class TopStudentItem(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
