/*
 * Holds a list of ProgressGroupRateRecord rows together with integer counters and boolean flags;
 * every field is nullable.
 */
package com.jalrenex.marking.bean

/**
 * countId and maxLimit are typed Any?, so readers must cast before use.
 */
data class ProgressGroupRateData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any>?,
    val pages: Int?,
    val records: List<ProgressGroupRateRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
