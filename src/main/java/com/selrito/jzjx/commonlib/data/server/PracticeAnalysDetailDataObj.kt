/*
 * Holds one page of analysis-detail records with paging counters; fields typed Any accept any
 * value.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeAnalysDetailDataObj(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<PracticeAnalysDetailRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
