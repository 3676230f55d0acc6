/*
 * Holds one homework sub-question as plain values: class and grade score averages and rates, the
 * question text, its options and right answer, and sheet identifiers.
 */
package com.jalrenex.report.bean

/**
 * Every property is nullable, so any absent value stays null, and structureOptionTree is Any? so
 * it accepts any shape.
 */
data class HomeworkCommentSubQuestion(
    val classAvgScore: Double?,
    val classScoreRate: Double?,
    val gradAvgScore: Double?,
    val gradeScoreRate: Double?,
    val hwQuestionId: Int?,
    val isObjective: Int?,
    val knowledgeList: List<String?>?,
    val latestDevelopmentTimes: Int?,
    val materialContent: String?,
    val materialId: Int?,
    val options: List<HomeworkCommentOption?>?,
    val question: String?,
    val questionId: Int?,
    val questionOrder: String?,
    val rightAnswer: String?,
    val score: Double?,
    val sheetDetailId: Long?,
    val sheetUUID: String?,
    val sort: Int?,
    val selectType: Int?,
    val structureOptionTree: Any?
)
