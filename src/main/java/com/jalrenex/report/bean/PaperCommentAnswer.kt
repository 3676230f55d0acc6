/*
 * Groups one answer item with its proportion, total and nullable student list.
 */
package com.jalrenex.report.bean

data class PaperCommentAnswer(
    val item: String?,
    val proportion: Double?,
    val studentList: List<PaperCommentStu>?,
    val total: Int?
)
