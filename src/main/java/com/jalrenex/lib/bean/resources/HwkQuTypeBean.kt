package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 题型
 * @property data List<HwkQuTypeItem>
 * @constructor
 */
data class HwkQuTypeBean(
    val data: List<HwkQuTypeItem>
) : BaseData()
