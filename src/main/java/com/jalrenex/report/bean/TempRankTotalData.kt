/*
 * Describes one page of TempRankTotalRecord rows along with its paging counters.
 */
package com.jalrenex.report.bean

/**
 * All properties are nullable, so callers must handle a missing records list or missing page
 * totals.
 */
data class TempRankTotalData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<TempRankTotalRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
