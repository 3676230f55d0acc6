/*
 * Holds one page of LiveClsMineItem records alongside counters such as current, size, pages and
 * total; several fields are untyped Any.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsMineData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<LiveClsMineItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
