/*
 * One class row linking ratio items to per-ratio student lists; every field is nullable.
 */
package com.jalrenex.report.bean.newncee.school

data class RatioSituData(
    val classNum: String?,
    val eleccombName: String?,
    val ratioList: List<RatioSituItem>?,
    val statTotal: Int?,
    val studentRatioList: List<RatioSituStudent>?,
    val teacherName: String?
)
