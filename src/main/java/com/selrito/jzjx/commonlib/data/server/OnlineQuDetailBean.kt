package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * 线上问答详情
 */
data class OnlineQuDetailBean(
    val data: OnlineQuItem
) : BaseData()
