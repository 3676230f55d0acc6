/*
 * Carries the same eleven nullable fields as SubjectAvgData plus three more prefixed union, all
 * nullable as well.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * As a data class, its equality and copy cover all fourteen fields.
 */
data class SubjectAvgDistUnionData(
    val avgScore: Double?,
    val avgScoreOri: Double?,
    val discriminationOri: Double?,
    val medianOri: Double?,
    val rank: Int?,
    val schoolAvgScore: Double?,
    val schoolAvgScoreOri: Double?,
    val scoreRateOri: Double?,
    val statTotal: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val unionAvgScore: Double?,
    val unionAvgScoreOri: Double?,
    val unionRank: Int?
)
