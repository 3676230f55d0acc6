/*
 * Carries one paged result: records may be null and holds HwkAssignQuItem entries, alongside the
 * counters current, size, pages and total.
 */
package com.jalrenex.lib.bean.resources

data class HwkAssignQuData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<HwkAssignQuItem>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
