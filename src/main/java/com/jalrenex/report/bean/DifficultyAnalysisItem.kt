/*
 * Pairs a question order string with nullable class score rate and difficulty numbers.
 */
package com.jalrenex.report.bean

data class DifficultyAnalysisItem(
    val classScoreRate: Double?,
    val questionOrder: String?,
    val difficulty: Double?
)
