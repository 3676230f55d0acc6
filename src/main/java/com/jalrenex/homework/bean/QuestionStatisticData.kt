/*
 * Holds summary statistics, meaning student counts, average and total score, and a nullable list
 * of QuestionStatisticParent question entries.
 */
package com.jalrenex.homework.bean

data class QuestionStatisticData(
    val classStudentCount: Int?,
    val exceptionStudentCount: Int?,
    val lateStudentCount: Int?,
    val average: Double?,
    val studentTotalCount: Int?,
    val totalScore: Double?,
    val noScanStudentCount: Int?,
    val questions: List<QuestionStatisticParent>?,
)
