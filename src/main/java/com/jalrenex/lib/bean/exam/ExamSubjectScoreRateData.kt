/*
 * Per-subject score rate held as a nullable Double, unlike the text rates in the other exam
 * records.
 */
package com.jalrenex.lib.bean.exam

data class ExamSubjectScoreRateData(
    val subjectId: Int?,
    val subjectName: String?,
    val scoreRate: Double?
)
