/*
 * Holds a list of LiveTeacherRecord entries alongside integer counters and boolean flags.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveTeacherDataObj(
    val current: Int,
    val hitCount: Boolean,
    val optimizeCountSql: Boolean,
    val pages: Int,
    val records: List<LiveTeacherRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
