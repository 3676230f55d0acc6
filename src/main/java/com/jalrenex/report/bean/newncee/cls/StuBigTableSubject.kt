/*
 * Holds one subject's id and name plus two nullable scores, score and scoreOri.
 */
package com.jalrenex.report.bean.newncee.cls

data class StuBigTableSubject(
    val score: Double?,
    val scoreOri: Double?,
    val subjectId: Int?,
    val subjectName: String?
)
