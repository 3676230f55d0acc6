package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 资源
 */
data class HwkResourceSourceBean(
    val data: List<HwkResourceSourceData>?
) : BaseData()
