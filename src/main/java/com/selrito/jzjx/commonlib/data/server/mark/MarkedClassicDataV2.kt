/*
 * Carries a nullable list of MarkedClassicItemV2 records plus other fields; only total is
 * non-nullable, so every other field needs a null check.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkedClassicDataV2(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<MarkedClassicItemV2>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int
)
