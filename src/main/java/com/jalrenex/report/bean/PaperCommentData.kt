/*
 * Holds one question's report commentary: its text, answers, knowledge points, and its score,
 * class, school and union averages and rates.
 */
package com.jalrenex.report.bean

/**
 * Every property is read-only and nullable, and bookChapters holds untyped elements, so callers
 * must check for null and cast entries.
 */
data class PaperCommentData(
    val bookChapters: List<Any>?,
    val classAvgScore: Double?,
    val classHighScore: Double?,
    val classScoreRate: Double?,
    val content: String?,
    val knowledgeIds: String?,
    val knowledgeNames: String?,
    val question: String?,
    val questionAnswerVOS: List<PaperCommentAnswer>?,
    val questionIds: String?,
    val questionOrder: String?,
    val questionType: String?,
    val rightAnswer: String?,
    val schoolAvgScore: Double?, val schoolScoreRate: Double?, val score: Double?, val unionAvgScore: Double?, val unionScoreRate: Double?, val selectType: Int?, val sheetDetailId: Long?
)
