/*
 * Gives one school's score distribution as its id, name and a nullable list of segments.
 */
package com.jalrenex.report.bean.normal.union

data class ScoreDistData(
    val schoolId: Int?,
    val schoolName: String?,
    val segments: List<ScoreDistSegment>?
)
