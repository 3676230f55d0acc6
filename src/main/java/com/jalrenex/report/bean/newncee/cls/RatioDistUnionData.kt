/*
 * Holds one ratio band's counts and proportions at class, school and union level, each paired with
 * an Ori counterpart, plus two student lists.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * Every property is nullable, so readers must handle missing counts, proportions or lists.
 */
data class RatioDistUnionData(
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
    val studentList: List<RatioDistUnionStudent>?,
    val studentListOri: List<RatioDistUnionStudent>?,
    val unionNumber: Int?,
    val unionNumberOri: Int?,
    val unionProportion: Double?,
    val unionProportionOri: Double?
)
