package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

/**
 * 新高考 - 班级层次分析
 */
data class RatioSituBean(
    val data: List<RatioSituData>?
) : BaseData()
