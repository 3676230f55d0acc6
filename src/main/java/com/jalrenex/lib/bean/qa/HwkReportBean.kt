/*
 * Holds an HwkReportData payload, which may be null, in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkReportBean(
    val data: HwkReportData?
) : BaseData()
