package com.jalrenex.report.bean

/**
 * 科目列表data
 */
data class TchReportSubject(
    val id: Int?,
    val name: String?
)
