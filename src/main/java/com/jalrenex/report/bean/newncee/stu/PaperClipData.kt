/*
 * Describes one question with its text, answer, analysis, ability and student, class, grade and
 * union score rates.
 */
package com.jalrenex.report.bean.newncee.stu

/**
 * Score rates are strings, so they must be parsed before any arithmetic; every field may be null.
 */
data class PaperClipData(
        val ability: String?,
        val analyse: String?,
        val analysis: String?,
        val answer: String?,
        //班级得分率
        val classScoreRate: String?,
        val examQuestionNumber: String?,
        //年级得分率
        val gradeScoreRate: String?,
        val question: String?,
        val questionId: Int?,
        val questionOrder: String?,
        //个人得分率
        val studentScoreRate: String?,
        val unionScoreRate: String?
)
