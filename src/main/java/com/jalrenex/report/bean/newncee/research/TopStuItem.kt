/*
 * One top group: number and proportion, each with an Ori twin, plus its students.
 */
package com.jalrenex.report.bean.newncee.research

data class TopStuItem(
    val number: Int?,
    val numberOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val studentList: List<TopStuStudentItem>?,
    val topId: Int?,
    val topName: String?
)
