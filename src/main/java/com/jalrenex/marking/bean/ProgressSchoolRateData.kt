/*
 * Holds one page of school progress records with its paging counters (current, pages, size,
 * total); every field may be null.
 */
package com.jalrenex.marking.bean

data class ProgressSchoolRateData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<ProgressSchoolRateRecord?>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
