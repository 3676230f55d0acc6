/*
 * Holds one knowledge point's result for a student: a nullable integer score plus student, class,
 * grade and union score rates as nullable strings.
 */
package com.jalrenex.report.bean.newncee.stu

data class ExamPointAnalysisData(
    val classScoreRate: String?,
    val gradeScoreRate: String?,
    val knowledgeName: String?,
    val score: Int?,
    val studentId: Int?,
    val studentScoreRate: String?,
    val unionScoreRate: String?
)
