/*
 * Describes one page of student statistics: paging counters, a records list and several loosely
 * typed fields.
 */
package com.jalrenex.lib.bean.qa

/**
 * Every field is nullable, so callers must handle a missing records list or total.
 */
data class QualityStuStatData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<QualityStuStatItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
