/*
 * Wraps a nullable list of RatioDistData entries as a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class RatioDistBean(
    val `data`: List<RatioDistData>?
) : BaseData()
