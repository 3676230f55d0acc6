/*
 * Immutable per-student report row: name, id, class, score and weak subjects.
 */
package com.jalrenex.report.bean

data class PaperCommentStu(
    val answerSheetUrl: String?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: String?
)
