/*
 * Pairs one TempRankTotalData page with the fields inherited from BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class TempRankTotalBean(
    val data: TempRankTotalData?
) : BaseData()
