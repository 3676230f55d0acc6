/*
 * Holds one page of MarkBackItemV2 records with its paging counters and flags; unlike the other
 * records here, no field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkBackDataV2(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MarkBackItemV2>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
