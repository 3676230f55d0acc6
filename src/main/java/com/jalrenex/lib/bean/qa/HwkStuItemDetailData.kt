/*
 * Holds one homework question for a student, with its content, reference answer, score, order and
 * type, plus the student's reply.
 */
package com.jalrenex.lib.bean.qa

/**
 * Only studentAnswer and studentAnswerPicture are var, so they alone can be changed after
 * construction; every field is nullable.
 */
data class HwkStuItemDetailData(
    val createTime: String?,//创建时间
    val delFlag: String?,
    val difficulty: Any?,
    val examQuestionId: Int?,
    val hwId: Int?,
    val id: Int?,
    val optionCount: Int?,
    var studentAnswer: String?,
    var studentAnswerPicture: String?,
    val questionAnswer: String?,
    val questionContent: String?,
    val questionOrder: Int?,
    val questionScore: Double?,
    val questionTypeId: Int?,
    val questionTypeName: String?,
    val updateTime: Any?
)
