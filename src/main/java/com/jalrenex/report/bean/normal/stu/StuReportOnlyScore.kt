/*
 * Holds one score record with class, grade and union ranks, subject fields and totals, each of
 * which may be null.
 */
package com.jalrenex.report.bean.normal.stu

/**
 * As a data class, its equality and hashCode cover all fifteen fields.
 */
data class StuReportOnlyScore(
    val classExceed: String?,
    val flag: Int?,
    val gradeExceed: String?,
    val rankClass: Int?,
    val rankGrade: Int?,
    val score: Double?,
    val statId: Int?,
    val studentScore: Double?,
    val subjectId: Int?,
    val subjectName: String?,
    val totalScore: Double?,
    val amount: Int?,
    val type: Int?,
    val compareName: String?,
    val unionRank: Int?
)
