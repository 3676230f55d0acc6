/*
 * Holds one named ratio entry with a rank and a total, all nullable, in the same shape as
 * ClassCompeteOnlineDim.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteRatioDim(
    val name: String?,
    val rank: Int?,
    val total: Int?
)
