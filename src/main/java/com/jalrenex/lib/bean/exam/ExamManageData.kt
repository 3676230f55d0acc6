/*
 * Describes one page of ExamManageRecord results with its paging counters and flags; of all fields
 * only records is declared nullable.
 */
package com.jalrenex.lib.bean.exam

data class ExamManageData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<ExamManageRecord>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
