/*
 * Holds one record of scores and score rates, with ids at class, school and union level and a
 * nested materialGroup list. Every property is nullable, so readers must handle missing values.
 */
package com.jalrenex.report.bean

/**
 * As a data class, its equals, hashCode and copy cover all 22 properties, including the
 * materialGroup list.
 */
data class TempClassScoreRateData(
    val avgScore: Double?,
    val classScoreRate: Double?,
    val examPaperId: Int?,
    val examQuestionIds: String?,
    val examQuestionOrderIds: String?,
    val haveKnowledge: Int?,
    val isObjective: Int?,
    val materialGroup: List<TempClassScoreRateMaterial>?,
    val markInfoPointId: Int?,
    val maxScoreRateUnion: Double?,
    val questionOrder: String?,
    val schoolScoreRate: Double?,
    val score: Double?,
    val scoreRateContrast: Double?,
    val scoreRateContrastUnion: Double?,
    val scoreRateUnion: Double?,
    val sheetDetailId: Long?,
    val statClassId: Int?,
    val statSchoolId: Int?,
    val statUnionId: Int?,
    val total: Int?,
    val type: Int?
)
