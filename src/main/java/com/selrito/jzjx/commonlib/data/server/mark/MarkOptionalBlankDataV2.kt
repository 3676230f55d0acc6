/*
 * Immutable paged result holding page counters and a nullable list of MarkOptionalBlankItemV2
 * records.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Has no defaults, so every property must be supplied.
 */
data class MarkOptionalBlankDataV2(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MarkOptionalBlankItemV2>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
