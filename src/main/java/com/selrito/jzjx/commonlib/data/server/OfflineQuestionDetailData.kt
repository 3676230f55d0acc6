package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

// 线下问答详情
data class OfflineQuestionDetailData(
    val data: QuDetailItem,
) : BaseData()
