/*
 * Holds an answer sheet URL and an integer flag, both nullable.
 */
package com.jalrenex.report.bean

data class AnswerSheetData(
    val answerSheetUrl: String?,
    val flag: Int?
)
