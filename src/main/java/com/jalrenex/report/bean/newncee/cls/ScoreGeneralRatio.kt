/*
 * Holds one ratio entry's proportions for the class, compare, rank and school groups.
 */
package com.jalrenex.report.bean.newncee.cls

data class ScoreGeneralRatio(
    val classProportionOri: Double?,
    val compareProportionOri: Double?,
    val rankProportionOri: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val schoolProportionOri: Double?
)
