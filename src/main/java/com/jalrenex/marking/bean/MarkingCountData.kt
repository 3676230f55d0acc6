/*
 * Holds four nullable Int counters, each paired with a matching "All" counter.
 */
package com.jalrenex.marking.bean

data class MarkingCountData(
    val readCount: Int?,
    val readCountAll: Int?,
    val workload: Int?,
    val workloadAll: Int?
)
