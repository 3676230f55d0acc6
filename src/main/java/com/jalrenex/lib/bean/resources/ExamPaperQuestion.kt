/*
 * Carries one exam-paper question row as an immutable value; all twenty-two fields are non-null,
 * so every one must be supplied on construction.
 */
package com.jalrenex.lib.bean.resources

/**
 * Question order is kept as a String and material order as untyped Any.
 */
data class ExamPaperQuestion(
    val createTime: String,
    val examPaperId: Int,
    val examQuestionId: Int,
    val examQuestionIdBak: Int,
    val examQuestionIdJyeoo: Int,
    val examQuestionMaterialOrder: Any,
    val examQuestionOpt1: Int,
    val examQuestionOpt2: Int,
    val examQuestionOpt3: Int,
    val examQuestionOpt4: Int,
    val examQuestionOpt5: Int,
    val examQuestionOrder: String,
    val id: Int,
    val isMaterial: Int,
    val isPush: Int,
    val materialScore: Double,
    val score: Double,
    val statusKnowledge: Int,
    val statusReplace: Int,
    val statusTraining: Int,
    val statusTraining2: Int,
    val updateTime: String
)
