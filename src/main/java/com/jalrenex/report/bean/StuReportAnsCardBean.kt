/*
 * Wraps answer-card data in a BaseData subclass, and data itself may be null.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class StuReportAnsCardBean(
    val data: StuReportAnsCardData?
) : BaseData()
