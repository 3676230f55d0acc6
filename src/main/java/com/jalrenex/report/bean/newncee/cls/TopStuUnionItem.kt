/*
 * One student row inside TopStuUnionData's lists; every field may be null.
 */
package com.jalrenex.report.bean.newncee.cls

data class TopStuUnionItem(
    val studentId: Int?,
    val studentName: String?,
    val classNum: String?,
    val score: Double?,
    val scoreOri: Double?
)
