/*
 * Holds one paged set of teacher search results: counters such as current, size, pages and total
 * sit beside the list of teacher records.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsSearchResultTeacherDataObj(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<LiveClsSearchResultTeacherDataRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
