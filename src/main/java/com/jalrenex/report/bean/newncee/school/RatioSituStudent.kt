/*
 * Per-ratio student lists; the number and proportion fields are Any?, so readers must check their
 * types before use.
 */
package com.jalrenex.report.bean.newncee.school

data class RatioSituStudent(
    val number: Any?,
    val numberOri: Any?,
    val proportion: Any?,
    val proportionOri: Any?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<RatioSituStudentItem>?,
    val studentListOri: List<RatioSituStudentItem>?
)
