/*
 * Wraps a nullable list of per-question progress rows, each possibly null, in a BaseData response.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressDetailBean(
    val data: List<ProgressDetailData?>?
) : BaseData()
