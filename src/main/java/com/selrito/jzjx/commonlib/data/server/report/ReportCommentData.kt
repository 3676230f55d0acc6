/*
 * Holds the figures for one question: class and school averages and score rates, the question text
 * and right answer, and the per-answer breakdown given as ReportCommentAnswer entries.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

/**
 * Every field is nullable, so readers must handle a missing value; bookChapters is typed only as
 * List<Any>.
 */
data class ReportCommentData(
    val bookChapters: List<Any>?,
    val classAvgScore: Double?,
    val classHighScore: Double?,
    val classScoreRate: Double?,
    val content: String?,
    val knowledgeIds: String?,
    val knowledgeNames: String?,
    val question: String?,
    val questionAnswerVOS: List<ReportCommentAnswer>?,
    val questionIds: String?,
    val questionOrder: String?,
    val questionType: String?,
    val rightAnswer: String?,
    val schoolAvgScore: Double?,
    val schoolScoreRate: Double?,
    val score: Double?,
) : Serializable
