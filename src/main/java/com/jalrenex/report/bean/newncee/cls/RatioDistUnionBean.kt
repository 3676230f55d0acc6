/*
 * Wraps a nullable list of RatioDistUnionData entries as a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class RatioDistUnionBean(
    val `data`: List<RatioDistUnionData>?
) : BaseData()
