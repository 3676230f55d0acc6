/*
 * Comment list row; only mode, statID and examID are required, while the text fields default to
 * empty strings and isStat defaults to false.
 */
package com.jalrenex.report.entity.comment

data class CommentListEntity(
    val mode: Int,
    val statID: Int,
    val examID: Int,
    val label: String = "",
    val name: String = "",
    val subject: String = "",
    val grade: String = "",
    val time: String = "",
    val type: String = "",
    val campus: String = "",
    val isStat: Boolean = false
)
