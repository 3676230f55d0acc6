/*
 * Holds one page of MsgCenterItem records with paging counters.
 */
package com.jalrenex.lib.bean.qa

/**
 * Records and most counters may be null, but pages and orders may not.
 */
data class MsgCenterData(
    val countId: Int?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MsgCenterItem>?,
    val searchCount: Boolean,
    val size: Int?,
    val total: Int?
)
