/*
 * Holds one page of results: paging counters, totals and ExamKngQuListItem records. All fields are
 * nullable, so callers must handle absent values.
 */
package com.selrito.jzjx.commonlib.data.server

data class ExamKngQuListData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<ExamKngQuListItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
