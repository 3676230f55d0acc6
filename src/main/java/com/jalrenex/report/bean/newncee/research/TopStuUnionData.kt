/*
 * One class entry; topList and studentTopList share the TopStuUnionTop element type.
 */
package com.jalrenex.report.bean.newncee.research

data class TopStuUnionData(
    val classNum: String?,
    val statTotal: Int?,
    val studentTopList: List<TopStuUnionTop>?,
    val teacherName: String?,
    val topList: List<TopStuUnionTop>?
)
