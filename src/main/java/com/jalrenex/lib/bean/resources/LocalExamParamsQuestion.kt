package com.jalrenex.lib.bean.resources

/**
 * 本地组卷试题题目详情
 * @property questionId Int
 * @property knowledgeId String
 * @property score Double
 * @constructor
 */
data class LocalExamParamsQuestion(
    val questionId: Int,
    val knowledgeId: String,
    val score: Double
)
