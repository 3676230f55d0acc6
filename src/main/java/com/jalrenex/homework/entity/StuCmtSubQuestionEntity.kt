package com.jalrenex.homework.entity

/**
 * 复合问题的小问题实体
 *
 * @property isComposite Boolean 是否为复合题
 * @property questionNum String 小题题号
 * @property hwRecordID Long? 错题记录id
 * @property url String 题目高清图地址
 * @property hasAnswerArea Boolean 是否有答题区域
 * @property answer String 答案
 * @property regionStyle Int 区域样式
 */
data class StuCmtSubQuestionEntity(
    val isComposite: Boolean,
    val questionNum: String,
    val sheetDetailID: Long,
    val hwRecordID: Long?,
    val url: String,
    val hasAnswerArea: Boolean,
    val isExpand: Boolean,
    val regionStyle: Int,

    val answer: String,
    val currentScore: String,
    val totalScore: String,
    val mistakeReason: String
)
