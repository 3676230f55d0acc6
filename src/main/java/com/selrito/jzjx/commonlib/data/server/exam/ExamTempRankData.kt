/*
 * Holds one page of ExamTempRankStu rows with paging counters; records is nullable, so a missing
 * list must be handled.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamTempRankData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<ExamTempRankStu>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
