/*
 * Pairs an optional answer sheet URL with a non-null integer flag.
 */
package com.jalrenex.report.bean

data class StuReportAnsCardData(
    val answerSheetUrl: String?,
    val flag: Int
)
