/*
 * Statistics for one answer option: how many chose it, its proportion, whether it is correct, and
 * who chose it.
 */
package com.jalrenex.report.entity.comment

data class AnswerStatisticEntity(
    val answer: String,
    val count: Int,
    val proportion: Double,
    val isRightAnswer: Boolean,
    @Deprecated("没啥用了")
    val studentList: List<AnswerStudent>,
    val commentStuList: List<CommentStuEntity>,
)
