/*
 * One subject's average score with its rank and a class count, and any of these fields may be
 * null.
 */
package com.jalrenex.report.bean.normal.cls

data class SubjectAvgDistItem(
    val avgScore: Double?,
    val avgScoreRank: Int?,
    val classCount: Int?,
    val subjectId: Int?,
    val subjectName: String?
)
