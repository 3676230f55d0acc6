/*
 * One page of online student records together with its paging fields, such as current page, page
 * count, size and total.
 */
package com.selrito.jzjx.commonlib.data.server

data class OnlineStuData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OnlineStudentItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
