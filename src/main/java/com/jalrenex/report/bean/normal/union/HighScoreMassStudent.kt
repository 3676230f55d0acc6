/*
 * Gives one student's name, id and score with both a school rank and a union rank, all nullable.
 */
package com.jalrenex.report.bean.normal.union

data class HighScoreMassStudent(
    val name: String?,
    val schoolRank: Int?,
    val score: Double?,
    val studentId: Int?,
    val unionRank: Int?
)
