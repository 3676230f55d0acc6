/*
 * Wraps a nullable list of combination union results in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class CombinationGeneralUnionBean(
    val data: List<CombinationGeneralUnionData>?
) : BaseData()
