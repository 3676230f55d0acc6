/*
 * One named section entry with a rank and a total, each nullable.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteFrontDim(
    val name: String?,
    val rank: Int?,
    val total: Int?
)
