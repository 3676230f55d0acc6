package com.selrito.jzjx.commonlib.data.server

/**
 * 练习分析详情
 */
data class PracticeAnalysDetailData(
    val data: PracticeAnalysDetailDataObj
) : BaseData()
