/*
 * Holds one student's scores and class; all fields are nullable, and answerSheetUrl and
 * weakSubjects are untyped Any?.
 */
package com.jalrenex.report.bean.newncee.research

data class RatioUnionStudent(
    val answerSheetUrl: Any?,
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: Any?
)
