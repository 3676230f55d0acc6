/*
 * Holds one school's subject score figures, its average-score rank and its named ratio entries;
 * every field may be null.
 */
package com.jalrenex.report.bean.normal.union

data class SubjectCompeteData(
    val averageScore: Double?,
    val averageScoreRank: Int?,
    val highestScore: Double?,
    val lowestScore: Double?,
    val ratios: List<SubjectCompeteRatio>?,
    val schoolId: Int?,
    val schoolName: String?,
    val subjectAverageScore: Double?,
)
