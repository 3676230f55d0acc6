/*
 * Immutable holder for thirty values, grouped as one record; being a data class, its equality,
 * hashing, copy and toString all come from these constructor properties.
 */
package com.jalrenex.lib.bean.homework

/**
 * Every property is nullable and has no default, so each must be passed explicitly. Four
 * properties are typed Any? and keep no fixed shape: analysis, answer, question and
 * sourceSheetDetailId.
 */
data class CompositionListData(
    val analysis: Any?,
    val answer: Any?,
    val answerArea: String?,
    val answerType: Int?,
    val comment: String?,
    val delFlag: Int?,
    val groupKey: String?,
    val hwId: Int?,
    val hwQuestionId: Int?,
    val id: Int?,
    val isAutoScore: Int?,
    val isSpecial: String?,
    val materialId: Int?,
    val optionCount: Int?,
    val pageNumber: Int?,
    val question: Any?,
    val questionGroup: String?,
    val questionId: Int?,
    val questionNum: String?,
    val questionOrder: Int?,
    val questionValue: Int?,
    val regionalStyle: Int?,
    val score: Double?,
    val scoreArea: String?,
    val scoreBak: Double?,
    val scoreMiss: Double?,
    val selectType: Int?,
    val sheetUuid: String?,
    val sourceSheetDetailId: Any?,
    val type: String?
)
