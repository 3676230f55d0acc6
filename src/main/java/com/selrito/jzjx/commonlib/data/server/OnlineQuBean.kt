package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * 线上问答实体类
 */
data class OnlineQuBean(
    val data: OnlineQuData
) : BaseData()
