/*
 * Describes one page of results, with records as its rows alongside the current, size, pages and
 * total counts.
 */
package com.selrito.jzjx.commonlib.data.server

data class AnalystatGradeQuestionPageDataObj(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<AnalystatGradeQuestionPageDataRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
