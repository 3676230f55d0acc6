/*
 * Holds nullable StuHomeworkCmtPageRecord items plus nullable paging counters and the hitCount and
 * searchCount flags.
 */
package com.jalrenex.lib.bean.homework

data class StuHomeworkCmtPageData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<StuHomeworkCmtPageRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
