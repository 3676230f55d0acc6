package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

// 电子课本目录数据结构
data class EBookDetailBean(
    val data: EBookDetailData
) : BaseData()
