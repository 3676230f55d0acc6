/*
 * One page of live comments: records holds this page's LiveComment items, next to paging fields
 * such as current, pages and total.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveCommentData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<LiveComment>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
