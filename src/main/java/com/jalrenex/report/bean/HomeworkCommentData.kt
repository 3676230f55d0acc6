/*
 * Holds good and bad question orders as strings, plus HomeworkCommentQuestion entries.
 */
package com.jalrenex.report.bean

data class HomeworkCommentData(
    val badQuestionOrders: List<String>?,
    val goodQuestionOrders: List<String>?,
    val questions: List<HomeworkCommentQuestion>?
)
