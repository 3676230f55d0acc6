/*
 * Nullable value holder for a sheet URL, question number, text score and detail id.
 */
package com.jalrenex.homework.bean

data class StuHomeworkCmtDetailComposite(
    val homeworkSheetUrl: String?,
    val questionNum: String?,
    val score: String?,
    val sheetDetailId: Long?
)
