/*
 * One page of exam results: paging counters, current page and size, plus a nullable list of exam
 * items.
 */
package com.jalrenex.lib.bean.audit

data class AuditExamData(
    var countId: Any,
    var current: Int?,
    var hitCount: Boolean?,
    var maxLimit: Any,
    var optimizeCountSql: Boolean?,
    var orders: List<Any>,
    var pages: Int,
    var records: List<AuditExamItem>?,
    var searchCount: Boolean?,
    var size: Int,
    var total: Int
)
