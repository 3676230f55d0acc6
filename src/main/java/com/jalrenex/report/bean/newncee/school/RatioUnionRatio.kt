package com.jalrenex.report.bean.newncee.school

/**
 * 试题得分率联考
 */
data class RatioUnionRatio(
    val number: Int?,
    val numberOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<RatioUnionStudent?>?,
    val studentOriList: List<RatioUnionStudent>?
)
