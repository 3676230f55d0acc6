/*
 * Holds one page of student statistic records with its paging counters, all nullable.
 */
package com.jalrenex.homework.bean

data class HomeworkStudentStatisticPageData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<HomeworkStudentStatisticRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
