package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

/** 平行班分析 */
data class BalanceAnalysisBean(
    /** 数据源 */
    val data: List<BalanceAnalysisData>?
) : BaseData()
