/*
 * Describes one page of results: records holds the QADetailData items, while current, size, pages
 * and total carry paging counts.
 */
package com.selrito.jzjx.commonlib.data.server

data class SearchOfflineDetailData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<QADetailData>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
