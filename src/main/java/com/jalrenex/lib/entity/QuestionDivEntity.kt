package com.jalrenex.lib.entity

/**
 * 题目的分层
 */
data class QuestionDivEntity(
    val title: String = "",
    val index: Int = 0,
    val questionID: Int? = null,
    val question: String?,
    val answer: String?,
    val analysis: String?,
    val analyse: String?,
    val ability: String?,
    val knowledgeList: List<String>? = null
)
