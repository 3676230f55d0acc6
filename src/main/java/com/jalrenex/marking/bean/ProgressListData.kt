/*
 * Describes one exam entry carrying a nested list of ProgressExamRate items.
 */
package com.jalrenex.marking.bean

/**
 * Every field is nullable, and examPaperIdStr is typed String, not Int.
 */
data class ProgressListData(
    val examId: Int?,
    val examName: String?,
    val examPaperIdStr: String?,
    val examStudentCount: Int?,
    val examDate: String?,
    val type: Int?,
    val gradeName: String?,
    val hasScorePermission: Int?,
    val rateList: List<ProgressExamRate>?,
    val workload: Int?,
    val status: Int?
)
