/*
 * Holds one student's statistics row with class and school ranks, total score and a nested list.
 */
package com.jalrenex.lib.bean.qa

/**
 * All fields are nullable, including studentId, so rows may lack an identifier.
 */
data class QualityStuStatItem(
    val avatar: String?,
    val classNum: String?,
    val classRank: Int?,
    val evaluationDirectionVOS: List<QualityStuStatQuItem>?,
    val schoolRank: Int?,
    val studentId: Int?,
    val studentName: String?,
    val totalScore: Double?
)
