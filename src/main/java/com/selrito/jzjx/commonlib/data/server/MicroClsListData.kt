/*
 * Holds one paged server list response: the MicroClsListItem records plus page position, page
 * size, totals and query flags.
 */
package com.selrito.jzjx.commonlib.data.server

data class MicroClsListData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MicroClsListItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
