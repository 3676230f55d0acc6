package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

/**
 * 作文列表详情
 */
data class CompositeDetailBean(
    val `data`: CompositeDetailData?
) : BaseData()
