/*
 * Paged result with nullable TeacherItem records and paging fields such as current, size, pages
 * and total, so callers must handle null records.
 */
package com.selrito.jzjx.commonlib.data.server

data class OfflineTchData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<TeacherItem>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
