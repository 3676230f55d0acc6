package com.selrito.jzjx.commonlib.data.server

/**
 * @className: OnlineSearchTchData
 * @packageName: com.selrito.jzjx.commonlib.data.server
 */
data class OnlineSearchTchData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OnlineSearchTchItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
