/*
 * Holds one class's top-student statistics: a total, two nullable lists of TopStudentTopItem, and
 * class and teacher labels.
 */
package com.jalrenex.report.bean.normal.research

data class TopStudentResearchData(
    val classNum: String?,
    val statTotal: Int?,
    val studentTopList: List<TopStudentTopItem>?,
    val teacherName: String?,
    val topList: List<TopStudentTopItem>?
)
