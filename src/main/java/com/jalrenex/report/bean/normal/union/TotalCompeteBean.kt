/*
 * Wraps a nullable list of per-school total-score comparison rows and extends BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class TotalCompeteBean(
    val data: List<TotalCompeteData>?,
) : BaseData()
