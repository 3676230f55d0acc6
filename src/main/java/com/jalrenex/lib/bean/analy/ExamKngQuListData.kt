/*
 * Holds a page of ExamKngQuListItem records with nullable paging counters; countId and maxLimit
 * are typed only as Any.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep

@Keep
data class ExamKngQuListData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any>?,
    val pages: Int?,
    val records: List<ExamKngQuListItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
