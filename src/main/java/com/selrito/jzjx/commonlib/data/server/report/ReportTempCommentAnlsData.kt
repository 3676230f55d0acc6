/*
 * Describes one question's comment analysis: its number, text, answers per marking level and
 * objective answer.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

/**
 * rightAnswer is nullable, so readers must handle its absence.
 */
data class ReportTempCommentAnlsData(
    // 题号
    var examQuestionNumber: String,
    var question: String,
    // 每个批改等级
    var questionAnswerVOS: List<ReportCommentAnswer>,
    // 正确答案(客观题)
    var rightAnswer: String?
) : Serializable
