/*
 * Holds one subject's score rate for an exam, with all fields nullable.
 */
package com.jalrenex.report.bean.newncee.stu

data class SubjectRadarScore(
        val examId: Int?,
        val scoreRate: Double?,
        val subjectId: Int?,
        val subjectName: String?)
