/*
 * Holds one student's class, identity, score and Ori score.
 */
package com.jalrenex.report.bean.newncee.cls

data class RatioDistUnionStudent(
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?
)
