/*
 * Holds one student's ranking record as nullable values: class, school and union ranks, score and
 * scoreOri, plus names and ids.
 */
package com.jalrenex.report.bean.newncee.cls

data class RankAnalysisItem(
    val amount: Int?,
    val classNum: String?,
    val classRank: Int?,
    val eleccombName: String?,
    val rankUnion: Int?,
    val schoolRank: Int?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?,
    val subjectName: Any?,
    val type: Int?,
    val unionRank: Int?
)
