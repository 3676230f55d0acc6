/*
 * Plain value holder for one page of QuItem records, with paging fields such as current, size,
 * pages and total beside them.
 */
package com.selrito.jzjx.commonlib.data.server

data class QuData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<QuItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
