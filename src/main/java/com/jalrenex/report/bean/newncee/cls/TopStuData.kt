/*
 * Holds a named group's counts, proportions and student lists, with no logic of its own.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * Every field is nullable, and each value pairs with an Ori field.
 */
data class TopStuData(
    val name: String?,
    val nextProportion: Double?,
    val nextProportionOri: Double?,
    val nextTotal: Int?,
    val nextTotalOri: Int?,
    val previousProportion: Double?,
    val previousProportionOri: Double?,
    val previousTotal: Int?,
    val previousTotalOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val total: Int?,
    val totalOri: Int?,
    val studentList: List<TopStuItem>?,
    val studentListOri: List<TopStuItem>?
)
