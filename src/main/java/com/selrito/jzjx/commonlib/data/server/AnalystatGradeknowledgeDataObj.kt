/*
 * Carries one page of knowledge records plus its paging counters; countId and maxLimit are typed
 * Any and need a runtime type check.
 */
package com.selrito.jzjx.commonlib.data.server

data class AnalystatGradeknowledgeDataObj(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<AnalystatGradeknowledgeDataRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
