/*
 * Scores stay strings here, while the four nullable rates are Float, not PaperEntity's Double.
 */
package com.jalrenex.report.driver

data class QuScoreDetailEntity(
    val questionNum: String,
    val totalScore: String,
    val stuScore: String,
    val personalRate: Float?,
    val classRate: Float?,
    val gradeRate: Float?,
    val unionRate: Float?
)
