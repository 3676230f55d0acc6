/*
 * Carries a name with its proportion, rank and total, all nullable, so readers must handle missing
 * values.
 */
package com.jalrenex.report.bean.normal.school

data class BalanceAnalysisOnline(
    val name: String?,
    val proportion: Double?,
    val rank: Int?,
    val total: Int?
)
