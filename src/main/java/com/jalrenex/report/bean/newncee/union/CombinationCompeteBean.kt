/*
 * Holds a nullable list of per-school combination records and extends BaseData.
 */
package com.jalrenex.report.bean.newncee.union

import com.jalrenex.lib.bean.BaseData

data class CombinationCompeteBean(
    val data: List<CombinationCompeteData>?
) : BaseData()
