/*
 * Describes one page of AuditExamRecord results with its paging counters: current, pages, size and
 * total.
 */
package com.jalrenex.audit.bean

data class AuditExamData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any>?,
    val pages: Int?,
    val records: List<AuditExamRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
