/*
 * Extends BaseData with a nullable list of RegionStyleData entries; the list may be null.
 */
package com.jalrenex.homework.bean.composite

import com.jalrenex.lib.bean.BaseData

data class RegionStyleBean(
    val data: List<RegionStyleData>?
) : BaseData()
