/*
 * Wraps nullable subject-average chart data and extends BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportSubjectAvgChartBean(
    var data: ReportSubjectAvgChartData?
): BaseData()
