/*
 * Holds an error question count and list, plus item and sort values, all nullable.
 */
package com.jalrenex.homework.bean

data class StudentStatisticError(
    val errorQuestionCount: Int?,
    val errorQuestionList: List<StudentStatisticErrorQuestion>?,
    val item: String?,
    val sort: Int?
)
