/*
 * Immutable per-question detail for a student, where studentScore is a String but
 * originalSheetScore is a Double.
 */
package com.jalrenex.homework.bean

data class StuCompositeDetailData(
    val question: String?,
    val questionNum: String?,
    val sheetDetailId: Long?,
    val studentScore: String?,
    val regionalStyle: Int?,
    val originalSheetScore: Double?,
    val hwRecordId: Long?
)
