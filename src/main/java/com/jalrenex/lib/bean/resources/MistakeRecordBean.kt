package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 错题本-录题本列表
 */
data class MistakeRecordBean(
    val data: List<MistakeRecordData>?
) : BaseData()
