/*
 * Holds one named entry with its proportion, rank and total, all nullable.
 */
package com.jalrenex.report.bean.normal.school

data class BalanceAnalysisTopSection(
    val name: String?,
    val proportion: Double?,
    val rank: Int?,
    val total: Int?
)
