/*
 * Holds one score band: a level label, its low and high bounds, and a type.
 */
package com.selrito.jzjx.commonlib.data.rv.report

data class ReportStuRuleEntity(
    val level: String,
    val low: Double,
    val high: Double,
    val type: Int
)
