/*
 * Holds one page of records with its paging counters; any field or list entry may be null.
 */
package com.jalrenex.homework.bean

data class StuHomeworkCmtPageData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<StuHomeworkCmtPageRecord?>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
