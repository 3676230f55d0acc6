/*
 * Wraps the report's top summary in a BaseData subclass; the summary itself may be null.
 */
package com.jalrenex.report.bean.normal

import com.jalrenex.lib.bean.BaseData

data class ReportTopInfoBean(val data: ReportTopInfoData?) : BaseData()
