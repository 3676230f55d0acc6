package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

/**
 * 学校score概况
 */
data class ScoreGeneralBean(
    val data: List<ScoreGeneralData>?
) : BaseData()
