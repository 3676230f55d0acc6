/*
 * Holds one ratio's counts, proportions and ranks, all nullable, so readers must null-check each
 * field; proportionContrast and proportionSchool are typed Any? and need a cast before numeric
 * use.
 */
package com.jalrenex.report.bean.newncee.research

data class RatioUnionRatio(
    val numberClass: Int?,
    val numberOriClass: Int?,
    val proportionClass: Double?,
    val proportionClassUnion: Double?,
    val proportionContrast: Any?,
    val proportionContrastUnion: Double?,
    val proportionOriClass: Double?,
    val proportionRank: Int?,
    val proportionSchool: Any?,
    val proportionSchoolUnion: Double?,
    val rankOriUnion: Int?,
    val rankUnion: Int?,
    val ratioId: Int?,
    val ratioName: String?
)
