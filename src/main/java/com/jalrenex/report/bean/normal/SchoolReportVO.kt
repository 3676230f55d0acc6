/*
 * Pairs a name with a numeric value; either one may be null.
 */
package com.jalrenex.report.bean.normal

data class SchoolReportVO(
    val name: String?,
    val value: Double?
)
