/*
 * One named entry with a proportion, rank and total, every field nullable.
 */
package com.jalrenex.report.bean.newncee.union

data class CombinationCompeteRatio(
    val name: String?,
    val proportion: Double?,
    val rank: Int?,
    val total: Int?
)
