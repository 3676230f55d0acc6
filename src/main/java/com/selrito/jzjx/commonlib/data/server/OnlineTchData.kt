/*
 * Same paging fields as OnlineStuData, but its records are OnlineTchItem entries; OnlineTchBean
 * carries one instance in data.
 */
package com.selrito.jzjx.commonlib.data.server

data class OnlineTchData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OnlineTchItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
