/*
 * Holds two nullable ReportSubjectAvgItem lists, classList and schoolList, for the subject-average
 * chart.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportSubjectAvgChartData(
    var classList: MutableList<ReportSubjectAvgItem>?,
    var schoolList: MutableList<ReportSubjectAvgItem>?
)
