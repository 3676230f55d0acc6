/*
 * Holds one page of ExamManageRecord entries together with paging counts such as current, pages,
 * size and total.
 */
package com.jalrenex.marking.bean

data class ExamManageData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any?>,
    val pages: Int,
    val records: List<ExamManageRecord?>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
