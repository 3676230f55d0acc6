/*
 * Paged result of OnlineQuItem records carried in OnlineQuBean data; unlike OfflineTchData,
 * records is non-null, while countId and maxLimit are typed Any.
 */
package com.selrito.jzjx.commonlib.data.server

data class OnlineQuData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OnlineQuItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
