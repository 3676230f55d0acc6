/*
 * Extends BaseData and carries one nullable StuReportData as data.
 */
package com.jalrenex.report.bean.normal.stu

import com.jalrenex.lib.bean.BaseData

data class StuReportBean(
    val data: StuReportData?
) : BaseData()
