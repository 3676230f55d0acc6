package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

// 禁言的成员
data class MuteMemberBean(
    val data: List<MuteMemberItem>
) : BaseData()
