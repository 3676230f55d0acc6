/*
 * Immutable per-subject score entry nested in TempRankRecord; every field is nullable.
 */
package com.jalrenex.report.bean.temp

data class TempRankScore(
    val score: Double?,
    val subjectId: Int?,
    val subjectName: String?
)
