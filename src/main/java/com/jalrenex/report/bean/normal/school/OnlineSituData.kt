/*
 * Holds one class's teacher and stat total, plus nullable lists of online items and per-student
 * entries.
 */
package com.jalrenex.report.bean.normal.school

data class OnlineSituData(
    val classNum: String?,
    val onlineList: List<OnlineSituItem>?,
    val statTotal: Int?,
    val studentOnlineList: List<OnlineSituStudent>?,
    val teacherName: String?
)
