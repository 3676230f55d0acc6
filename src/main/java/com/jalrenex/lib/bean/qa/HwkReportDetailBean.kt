/*
 * Holds a non-null HwkReportDetailData payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkReportDetailBean(
    val data: HwkReportDetailData
) : BaseData()
