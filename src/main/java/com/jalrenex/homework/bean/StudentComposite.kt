/*
 * Holds one composite entry: sheet detail id, question number, text score and sheet URL.
 */
package com.jalrenex.homework.bean

data class StudentComposite(
    val sheetDetailId: Int?,
    val questionNum: String?,
    val score: String?,
    val homeworkSheetUrl: String?
)
