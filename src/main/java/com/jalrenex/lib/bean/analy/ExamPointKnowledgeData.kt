/*
 * Holds one page of ExamPointKnowledgeItem records with nullable paging counters (current, pages,
 * size, total) and query flags.
 */
package com.jalrenex.lib.bean.analy

data class ExamPointKnowledgeData(
    val current: Int?,
    val hitCount: Boolean?,
    val optimizeCountSql: Boolean?,
    val pages: Int?,
    val records: List<ExamPointKnowledgeItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
