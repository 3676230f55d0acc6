/*
 * Progress record for one exam; every field is nullable, so readers must handle missing values,
 * including the ExamProgressRate list.
 */
package com.jalrenex.lib.bean.exam

data class ExamProgressData(
    val examId: Int?,
    val examName: String?,
    val examPaperIdStr: String?,
    val examStudentCount: Int?,
    val examDate: String?,
    val type: Int?,
    val gradeName: String?,
    val hasScorePermission: Int?,
    val rateList: List<ExamProgressRate>?,
    val workload: Int?,
    val status: Int?
)
