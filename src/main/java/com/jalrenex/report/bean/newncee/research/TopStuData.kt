/*
 * Holds a class number, teacher name, total and two separate nullable TopStuItem lists.
 */
package com.jalrenex.report.bean.newncee.research

data class TopStuData(
    val classNum: String?,
    val statTotal: Int?,
    val studentTopList: List<TopStuItem>?,
    val teacherName: String?,
    val topList: List<TopStuItem>?
)
