/*
 * Holds a TempRankRecord list with counters and flags; every field is nullable, so readers must
 * null-check each one.
 */
package com.jalrenex.report.bean.temp

data class TempRankData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<TempRankRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
