package com.jalrenex.report.bean

/**
 * 教师端班级列表data
 */
data class TchReportClass(
    val schoolId: Int?,
    val name: String?,
    val schoolName: String?
)
