/*
 * One student's entry, with id, name, class number, score, weak subjects and answer sheet URL, all
 * nullable.
 */
package com.jalrenex.report.bean.normal.cls

data class StuLevelDistItem(
    val answerSheetUrl: String?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: String?
)
