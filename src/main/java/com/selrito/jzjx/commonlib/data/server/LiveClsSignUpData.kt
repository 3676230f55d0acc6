/*
 * Same paged shape as the teacher search object, but its records list holds LiveClsSignUpItem
 * entries instead.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsSignUpData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<LiveClsSignUpItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
