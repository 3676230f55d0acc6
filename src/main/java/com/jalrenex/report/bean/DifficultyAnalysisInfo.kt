/*
 * Groups nullable text values for difficult, medium and simple questions.
 */
package com.jalrenex.report.bean

data class DifficultyAnalysisInfo(
    val difficultQuestions: String?,
    val mediumQuestions: String?,
    val simpleQuestions: String?
)
