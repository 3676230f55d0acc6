/*
 * One ratio row of counts, proportions and ranks for class, school, union and contrast.
 */
package com.jalrenex.report.bean.normal.school

/**
 * All fields are nullable with no defaults, so each must be passed explicitly.
 */
data class StuLevelDistRatio(
    val numberClass: Int?,
    val numberOriClass: Int?,
    val proportionClass: Double?,
    val proportionClassUnion: Double?,
    val proportionContrast: Double?,
    val proportionContrastUnion: Double?,
    val proportionOriClass: Double?,
    val proportionRank: Int?,
    val proportionSchool: Double?,
    val proportionSchoolUnion: Double?,
    val rankOriUnion: Int?,
    val rankUnion: Int?,
    val ratioId: Int?,
    val ratioName: String?
)
