/*
 * Wraps an optional TempRankData payload inside a BaseData-derived response object.
 */
package com.jalrenex.report.bean.temp

import com.jalrenex.lib.bean.BaseData

data class TempRankBean(
    val data: TempRankData?
) : BaseData()
