/*
 * Pairs a top id and name with a number, a proportion and a nullable list of TopStuItem.
 */
package com.jalrenex.report.bean.normal.cls

data class TopStuData(
    val number: Int?,
    val proportion: Double?,
    val studentList: List<TopStuItem>?,
    val topId: Int?,
    val topName: String?
)
