package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

import java.io.Serializable

/**
 * 学科小题得分率分析
 *
 * */
data class ReportTempScoreRateBean(
    var data: List<ReportTempScoreRateData>
) : BaseData(), Serializable
