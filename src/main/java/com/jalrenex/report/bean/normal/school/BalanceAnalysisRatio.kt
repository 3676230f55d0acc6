/*
 * Has the same four fields as BalanceAnalysisOnline, but as a distinct data class its instances
 * never equal those.
 */
package com.jalrenex.report.bean.normal.school

data class BalanceAnalysisRatio(
    val name: String?,
    val proportion: Double?,
    val rank: Int?,
    val total: Int?
)
