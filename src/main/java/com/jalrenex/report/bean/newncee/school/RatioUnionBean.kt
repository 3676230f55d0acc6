package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

/**
 * 试题得分率联考
 */
data class RatioUnionBean (
    val data: List<RatioUnionData>?
) : BaseData()
