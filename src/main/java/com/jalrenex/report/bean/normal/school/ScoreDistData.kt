/*
 * Holds one segment row with a total, two proportions and isGradeAverage stored as an Int.
 */
package com.jalrenex.report.bean.normal.school

data class ScoreDistData(
    val isGradeAverage: Int?,
    val proportion: Double?,
    val segment: String?,
    val total: Int?,
    val unionProportion: Double?
)
