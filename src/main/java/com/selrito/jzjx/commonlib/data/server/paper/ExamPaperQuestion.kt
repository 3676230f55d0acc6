/*
 * Holds one question entry of an exam paper as mutable fields: ids linking a paper to a question,
 * order and score values, and integer status flags, with no logic of its own.
 */
package com.selrito.jzjx.commonlib.data.server.paper

/**
 * examQuestionMaterialOrder is typed Any, so readers must check its runtime type, and
 * examQuestionOrder is a String rather than a number.
 */
data class ExamPaperQuestion(
    var createTime: String,
    var examPaperId: Int,
    var examQuestionId: Int,
    var examQuestionIdBak: Int,
    var examQuestionIdJyeoo: Int,
    var examQuestionMaterialOrder: Any,
    var examQuestionOpt1: Int,
    var examQuestionOpt2: Int,
    var examQuestionOpt3: Int,
    var examQuestionOpt4: Int,
    var examQuestionOpt5: Int,
    var examQuestionOrder: String,
    var id: Int,
    var isMaterial: Int,
    var isPush: Int,
    var materialScore: Double,
    var score: Double,
    var statusKnowledge: Int,
    var statusReplace: Int,
    var statusTraining: Int,
    var statusTraining2: Int,
    var updateTime: String
)
