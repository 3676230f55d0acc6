/*
 * Holds one student's entry in a ratio band: identity, class number and both scores.
 */
package com.jalrenex.report.bean.newncee.cls

data class RatioDistStudent(
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?,
    val studentId: Int?,
    val studentName: String?
)
