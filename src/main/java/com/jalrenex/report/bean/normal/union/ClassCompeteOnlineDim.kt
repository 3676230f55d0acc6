/*
 * Holds one named entry with a rank and a total, and every field may be null.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteOnlineDim(
    val name: String?,
    val rank: Int?,
    val total: Int?
)
