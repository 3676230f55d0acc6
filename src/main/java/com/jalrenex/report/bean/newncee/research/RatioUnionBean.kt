/*
 * Wraps a nullable list of RatioUnionData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class RatioUnionBean(
    val data: List<RatioUnionData>?
): BaseData()
