/*
 * One title's scoring record for a student's homework: sheet URL, answer text, scores, weight and
 * score rates. Every field is nullable, so missing values arrive as null.
 */
package com.jalrenex.homework.bean

data class CompositeDetailCriteria(
    val homeworkSheetUrl: String?,
    val answerText: String?,
    val classScoreRate: Any?,
    val gradeScoreRate: Any?,
    val originalSheetScore: Double?,
    val score: Double?,
    val studentCompositionMap: Any?,
    val studentOptionList: Any?,
    val studentScore: Double?,
    val studentTitleScore: Double?,
    val studentScoreRate: Double?,
    val title: String?,
    val titleId: Int?,
    val weight: Double?,
    val hwRecordStudentId: Int?
)
