/*
 * Holds one page of ReportExamListItem records with the paging counters current, size, total and
 * pages; every field may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportExamListData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any>?,
    val pages: Int?,
    val records: List<ReportExamListItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
