/*
 * Holds a task's counts, identifiers, score and status values as read-only nullable properties,
 * with no logic of its own.
 */
package com.jalrenex.marking.bean

/**
 * As a data class, equality, hashCode, copy and componentN cover all eighteen properties in
 * declaration order.
 */
data class TaskItem(
    val abnormalCount: Int?,
    val backCount: Int?,
    val bindQuestionNum: String?,
    val examPaperId: Int?,
    val examSwitch: Int?,
    val questionNum: String?,
    val readCount: Int?,
    val readCountAll: Int?,
    val ruleScore: Int?,
    val score: Double?,
    val sheetDetailId: Int?,
    val signCount: Int?,
    val switchStatus: Int?,
    val tempCount: Int?,
    val type: Int?,
    val workload: Int?,
    val workloadAll: Int?,
    val wholeReadStatus: Int?,
)
