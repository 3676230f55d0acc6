package com.jalrenex.report.bean.normal.cls

/**
 * 成绩综述-比例
 */
data class ScoreGeneralRatio(

    val numberClass: Int?,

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
