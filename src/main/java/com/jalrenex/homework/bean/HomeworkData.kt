/*
 * Carries one page of homework records together with its paging counters and flags.
 */
package com.jalrenex.homework.bean

/**
 * Only records is nullable; every other field is declared non-null.
 */
data class HomeworkData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<HomeworkRecord>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
