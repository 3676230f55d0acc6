/*
 * One statistic row with a total, option, title, description, progress, and a right-answer flag
 * that defaults to false.
 */
package com.selrito.jzjx.commonlib.drive.report

data class ReportCommentStatisticEntity(
    val total: Int,
    val vosItem: String,
    val title: String,
    val desc: String,
    val progress: Float,
    val isRightAnswer: Boolean = false
)
