/*
 * Mutable counts of total, corrected and own questions for one question order, with no validation.
 */
package com.selrito.jzjx.commonlib.data.server

data class CorrectObjQuestionVO(
    var allQuestion: Int, // 总题数
    var correctedAllQuestions: Int, // 已批改总题数
    var correctedOwnQuestions: Int, // 已批改题数
    var ownQuestions: Int,
    var questionOrder: Int // 题目序号
)
