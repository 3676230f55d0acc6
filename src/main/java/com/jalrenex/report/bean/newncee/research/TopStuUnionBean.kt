/*
 * Wraps a nullable list of per-class entries, extending BaseData.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class TopStuUnionBean(
    val data: List<TopStuUnionData>?
): BaseData()
