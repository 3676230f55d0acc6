/*
 * Holds one entry of SubjectScoreGeneralData.ratioList: class, school and contrast proportions,
 * most with Union variants, plus ranks; every field is nullable.
 */
package com.jalrenex.report.bean.normal.school

data class SubjectScoreGeneralRatio(
    val numberClass: Double?,
    val proportionClass: Double?,
    val proportionClassUnion: Double?,
    val proportionContrast: Double?,
    val proportionContrastUnion: Double?,
    val proportionRank: Int?,
    val proportionSchool: Double?,
    val proportionSchoolUnion: Double?,
    val rankUnion: Int?,
    val ratioId: Int?,
    val ratioName: String?
)
