/*
 * Holds one question's full score, student score, objective flag, type and string score rates at
 * four levels.
 */
package com.jalrenex.report.bean.newncee.stu

/**
 * All fields are nullable, so readers must handle null for each.
 */
data class QuestionScoreDetailData(
        //班级得分率
        val classScoreRate: String?,
        val examPaperQuestionNumber: String?,
        //年级得分率
        val gradeScoreRate: String?,
        val isObjective: Int?,
        val questionOrder: String?,
        val score: Double?,
        val studentScore: Double?,
        //个人得分率
        val studentScoreRate: String?,
        val type: Int?,
        val unionScoreRate: String?,
)
