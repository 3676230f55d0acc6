/*
 * Describes one answer item with totals, proportions, a recognition status and its students; every
 * field and list element is nullable.
 */
package com.jalrenex.lib.bean.homework

data class CompositeAnswerStatisticOption(
    val gradeProportion: Double?,
    val gradeTotal: Int?,
    val item: String?,
    val proportion: Double?,
    val students: List<CompositeAnswerStatisticStudent?>?,
    val total: Int?,
    val recognitionStatus: Int?
)
