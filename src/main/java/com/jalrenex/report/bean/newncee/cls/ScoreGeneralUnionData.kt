/*
 * Holds one named entry's values and ranks at class, school and union level, each nullable.
 */
package com.jalrenex.report.bean.newncee.cls

data class ScoreGeneralUnionData(
    val classValue: Double?,
    val eleccateRank: Int?,
    val name: String?,
    val schoolRank: Int?,
    val schoolValue: Double?,
    val unionRank: Int?,
    val unionValue: Double?,
    val valueDiff: Double?
)
