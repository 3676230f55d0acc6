package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

/** 平行班组合 */
data class BalanceCombinationBean(
    /** 数据源 */
    val data: List<BalanceCombinationData>?
) : BaseData()
