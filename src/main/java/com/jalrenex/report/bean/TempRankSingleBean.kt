/*
 * Wraps one nullable TempRankSingleData result on top of BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class TempRankSingleBean(
        val data: TempRankSingleData?
) : BaseData()
