/*
 * Gives each class's high-score group as a class number, proportion, total and student list, and
 * each of them is nullable.
 */
package com.jalrenex.report.bean.normal.union

data class HighScoreMassData(
    val classNum: String?,
    val proportion: Double?,
    val students: List<HighScoreMassStudent>?,
    val total: Int?
)
