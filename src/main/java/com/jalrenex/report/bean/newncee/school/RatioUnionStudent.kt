package com.jalrenex.report.bean.newncee.school

/**
 * 试题得分率联考
 */
data class RatioUnionStudent (
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?
)
