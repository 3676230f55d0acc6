/*
 * Pairs an item's errorCount with the QuestionStatisticErrorStudent entries held in
 * errorStudentList.
 */
package com.jalrenex.homework.bean

data class QuestionStatisticStudent(
    val errorCount: Int?,
    val errorStudentList: List<QuestionStatisticErrorStudent>?,
    val item: String?,
    val sort: Int?
)
