package com.jalrenex.report.bean.newncee.school

/**
 * 试题得分率联考
 */
data class RatioUnionData(
    val classNum: String?,
    val eleccombName: String?,
    val ratioList: List<RatioUnionRatio?>?,
    val statTotal: Int?,
    val teacherName: String?
)
