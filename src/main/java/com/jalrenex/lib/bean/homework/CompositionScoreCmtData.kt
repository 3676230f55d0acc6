/*
 * Immutable holder for five nullable values, all required in the constructor, with generated
 * equality and copy.
 */
package com.jalrenex.lib.bean.homework

data class CompositionScoreCmtData(
    val classAverageScore: Double?,
    val fullScore: Double?,
    val gradeAverageScore: Double?,
    val questionNum: String?,
    val sheetDetailId: Int?
)
