package com.jalrenex.homework.bean

/**
 *  一组错题及其数量
 */
data class StuHomeworkCmtDetailQuestion(
    val errorQuestionCount: Int?,
    val errorQuestionList: List<StuHomeworkCmtDetailErrorQuestion>?,
    val item: String?,
    val sort: Int?
)
