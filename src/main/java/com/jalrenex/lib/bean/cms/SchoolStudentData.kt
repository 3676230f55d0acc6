/*
 * Mutable holder of SchoolStudentItem records plus counters and flags; only records is nullable,
 * so readers must null-check it.
 */
package com.jalrenex.lib.bean.cms

data class SchoolStudentData(
    var countId: Any,
    var current: Int,
    var hitCount: Boolean,
    var maxLimit: Any,
    var optimizeCountSql: Boolean,
    var orders: List<Any>,
    var pages: Int,
    var records: MutableList<SchoolStudentItem>?,
    var searchCount: Boolean,
    var size: Int,
    var total: Int
)
