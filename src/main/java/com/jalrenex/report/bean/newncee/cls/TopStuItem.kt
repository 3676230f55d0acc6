/*
 * One student's entry: id, name, class and score, each nullable.
 */
package com.jalrenex.report.bean.newncee.cls

data class TopStuItem(
    val studentId: Int?,
    val studentName: String?,
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?
)
