/*
 * Holds TempRankSingleRecord entries with paging counts (current, pages, size, total) and query
 * flags; every field is nullable.
 */
package com.jalrenex.report.bean

data class TempRankSingleData(
        val countId: Any?,
        val current: Int?,
        val hitCount: Boolean?,
        val maxLimit: Any?,
        val optimizeCountSql: Boolean?,
        val orders: List<Any?>?,
        val pages: Int?,
        val records: List<TempRankSingleRecord>?,
        val searchCount: Boolean?,
        val size: Int?,
        val total: Int?
)
