/*
 * Holds one ratio band's student counts and proportions at class and school level, each paired
 * with an Ori variant, plus the matching student lists.
 */
package com.jalrenex.report.bean.newncee.cls

data class RatioDistData(
    val classNumber: Int?,
    val classNumberOri: Int?,
    val classProportion: Double?,
    val classProportionOri: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val schoolNumber: Int?,
    val schoolNumberOri: Int?,
    val schoolProportion: Double?,
    val schoolProportionOri: Double?,
    val studentList: List<RatioDistStudent>?,
    val studentListOri: List<RatioDistStudent>?
)
