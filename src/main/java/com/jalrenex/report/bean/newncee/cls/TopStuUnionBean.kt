/*
 * Wraps a nullable list of TopStuUnionData under the BaseData supertype.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class TopStuUnionBean(
    val data: List<TopStuUnionData>?
) : BaseData()
