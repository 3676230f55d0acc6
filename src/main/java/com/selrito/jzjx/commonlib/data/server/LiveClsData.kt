/*
 * Carries a list of LiveClsItem records with paging fields such as current, size, pages and total.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsData(
    var countId: Any,
    var current: Int,
    var hitCount: Boolean,
    var maxLimit: Any,
    var optimizeCountSql: Boolean,
    var orders: List<Any>,
    var pages: Int,
    var records: List<LiveClsItem>,
    var searchCount: Boolean,
    var size: Int,
    var total: Int
)
