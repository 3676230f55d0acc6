/*
 * Holds one classNum row with ratio and student-level lists, statTotal and teacherName, all
 * nullable.
 */
package com.jalrenex.report.bean.normal.school

data class StuLevelDistData(
    val classNum: String?,
    val ratioList: List<StuLevelDistRatio>?,
    val statTotal: Int?,
    val studentLevelList: List<StuLevelDistStuLevel>?,
    val teacherName: String?
)
