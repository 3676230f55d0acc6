package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

// 线下问答数据
data class OfflineQuData(
    val data: QuData?,
) : BaseData()
