package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

/**
 * 学生得分率临时结构
 */
data class TempClassScoreRateBean(
    val data:MutableList<TempClassScoreRateData>?
):BaseData()
