/*
 * One ratio entry: a count and a proportion, each with an Ori counterpart.
 */
package com.jalrenex.report.bean.newncee.school

data class RatioSituItem(
    val number: Int?,
    val numberOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val ratioId: Int?,
    val ratioName: String?
)
