package com.selrito.jzjx.commonlib.data.server.exam

/**
 * Paging fields are all nullable; records holds the page's exam records.
 */
data class ConpariData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<ConpariRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
