/*
 * Holds one subject's score with its id and name, all nullable.
 */
package com.jalrenex.report.bean

data class TempRankScore(
        val score: Double?,
        val subjectId: Int?,
        val subjectName: String?,
)
