package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

//联考报表-联考考试平衡性分析
data class BalanceAnalysisBean(
    val data: List<BalanceAnalysisData>?
) : BaseData()
