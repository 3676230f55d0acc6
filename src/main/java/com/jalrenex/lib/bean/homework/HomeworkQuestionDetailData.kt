/*
 * Holds one homework question's details as a value: the question, answer and analysis texts, a
 * numeric difficulty, integer flags and ids, and many fields typed Any? whose shape the code
 * leaves open.
 */
package com.jalrenex.lib.bean.homework

/**
 * Equality, hashing, toString and copy cover every property, and because none has a default, each
 * constructor call must supply all of them, though any may be null.
 */
data class HomeworkQuestionDetailData(
    val analysis: String?,
    val answer: String?,
    val difficulty: Double?,
    val hwQuestionExtendId: Any?,
    val hwQuestionValue: Int?,
    val id: Int?,
    val isMerge: Int?,
    val isSubjective: Int?,
    val knowledgeIds: Any?,
    val knowledgeNames: Any?,
    val levelId: Any?,
    val materialId: Any?,
    val question: String?,
    val questionBak: Any?,
    val questionNum: Any?,
    val selectType: Int?,
    val sheetDetailId: Any?,
    val sheetDetailType: Any?,
    val sheetUuid: Any?,
    val sourceArea: String?,
    val sourceId: Any?,
    val sourceQuestionId: Int?,
    val statusKnowledge: Int?,
    val subjectId: Any?,
    val type: Int?,
    val typeEq: Any?,
    val typeName: Any?,
    val wordAbility: Any?,
    val wordAnalyse: Any?,
    val wordAnalysis: Any?,
    val wordAnswer: Any?,
    val wordId: Any?,
    val wordQuestion: Any?,
    val xuekeId: Any?
)
