/*
 * Element type of CommentMistakeReasonData.studentList; all seven properties are nullable and none
 * has a default.
 */
package com.jalrenex.report.bean

data class CommentMistakeReasonStudent(
    val errorAnalysis: String?,
    val originalSheetScore: Double?,
    val score: Double?,
    val scoreRate: Double?,
    val studentId: Int?,
    val studentName: String?,
    val studentNo: String?
)
