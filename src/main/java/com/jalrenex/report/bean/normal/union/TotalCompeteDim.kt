/*
 * Holds one named entry with a proportion, rank and total, and all four may be null.
 */
package com.jalrenex.report.bean.normal.union

data class TotalCompeteDim(
    val name: String?,
    val proportion: Double?,
    val rank: Int?,
    val total: Int?,
)
