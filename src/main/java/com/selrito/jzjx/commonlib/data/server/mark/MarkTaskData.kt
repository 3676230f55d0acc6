/*
 * Groups MarkTaskExam entries into four nullable lists, one per task category.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkTaskData(
    val arbitrationList: List<MarkTaskExam>?,
    val subjectiveMarkList: List<MarkTaskExam>?,
    val threeMarkList: List<MarkTaskExam>?,
    val chooseHandleList: List<MarkTaskExam>?
)
