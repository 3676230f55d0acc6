/*
 * Holds one segment's total and proportion; isGradeAverage is typed Int?, not Boolean.
 */
package com.jalrenex.report.bean.newncee.research

data class ScoreDistData(
    val isGradeAverage: Int?,
    val proportion: Double?,
    val segment: String?,
    val total: Int?
)
