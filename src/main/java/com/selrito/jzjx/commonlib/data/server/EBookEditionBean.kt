package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.resources.EBookEditionData
import com.jalrenex.lib.bean.BaseData

// 电子课本数据结构
data class EBookEditionBean(
    val data: List<EBookEditionData>?
) : BaseData()
