/*
 * Wraps a nullable list of per-class progress rows, each possibly null, in a BaseData response.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressClassDetailBean(
    val data: List<ProgressClassDetailData?>?
) : BaseData()
