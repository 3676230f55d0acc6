/*
 * Rate entry per exam paper and subject; id is Any?, so any value type fits.
 */
package com.jalrenex.lib.bean.exam

data class ExamRateData(
    val examPaperId: Int?,
    val examPaperName: String?,
    val examStudent: Int?,
    val id: Any?,
    val isClass: Int?,
    val normalAnwserSheet: Int?,
    val rate: String?,
    val subjectId: Int?,
    val subjectName: String?
)
