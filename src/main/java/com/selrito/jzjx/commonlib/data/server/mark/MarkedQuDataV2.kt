/*
 * Holds one page of results: paging counters plus a list of MarkedQuItemV2 records.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Every property is nullable, so readers must handle missing values.
 */
data class MarkedQuDataV2(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<MarkedQuItemV2>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
