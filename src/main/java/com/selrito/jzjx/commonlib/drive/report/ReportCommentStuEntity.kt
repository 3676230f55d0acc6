/*
 * One student's ID, name and score, with an optional paper URL, unselected by default.
 */
package com.selrito.jzjx.commonlib.drive.report

data class ReportCommentStuEntity(
    val stuID: Int,
    val name: String,
    val score: Double,
    val paperUrl: String? = null,
    val isSelected: Boolean = false
)
