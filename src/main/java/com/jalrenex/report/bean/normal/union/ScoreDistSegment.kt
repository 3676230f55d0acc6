/*
 * Gives one distribution segment as a label, a count total and a proportion, and each may be null.
 */
package com.jalrenex.report.bean.normal.union

data class ScoreDistSegment(
    val proportion: Double?,
    val segment: String?,
    val total: Int?
)
