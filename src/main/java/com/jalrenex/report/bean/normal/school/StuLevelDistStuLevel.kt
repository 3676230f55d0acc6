/*
 * Pairs one ratio level's number and proportion with its StuLevelDistStu list.
 */
package com.jalrenex.report.bean.normal.school

data class StuLevelDistStuLevel(
    val number: Int?,
    val proportion: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<StuLevelDistStu>?
)
