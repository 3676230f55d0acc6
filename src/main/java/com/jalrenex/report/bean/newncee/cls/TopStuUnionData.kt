/*
 * Holds one named group's Int totals and Double proportions, each paired with a same-typed Ori
 * twin, plus two TopStuUnionItem lists.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * No property has a default, so every constructor call passes all 23, and readers must handle null
 * for each.
 */
data class TopStuUnionData(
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
    val schoolProportion: Double?,
    val schoolProportionOri: Double?,
    val schoolTotal: Int?,
    val schoolTotalOri: Int?,
    val studentList: List<TopStuUnionItem>?,
    val studentListOri: List<TopStuUnionItem>?,
    val total: Int?,
    val totalOri: Int?,
    val unionProportion: Double?,
    val unionProportionOri: Double?,
    val unionTotal: Int?,
    val unionTotalOri: Int?,
)
