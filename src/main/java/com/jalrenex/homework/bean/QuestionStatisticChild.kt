/*
 * Holds one question's statistics: class and grade score rates, its correct answer, ordering value
 * and a nullable student list.
 */
package com.jalrenex.homework.bean

data class QuestionStatisticChild(
    val classScoreRate: Double?,
    val correctAnswer: String?,
    val gradeScoreRate: Double?,
    val hwQuestionId: Int?,
    val materialId: Int?,
    val questionNum: String?,
    val sheetDetailId: Int?,
    val studentList: List<QuestionStatisticStudent>?,
    val sort: Int?,
)
