/*
 * Immutable record of an item, its proportions and totals, and its nullable student list.
 */
package com.jalrenex.report.bean

data class HomeworkCommentOption(
    val gradeProportion: Double?,
    val gradeTotal: Double?,
    val item: String?,
    val proportion: Double?,
    val students: List<HomeworkCommentStudent?>?,
    val total: Int?,
)
