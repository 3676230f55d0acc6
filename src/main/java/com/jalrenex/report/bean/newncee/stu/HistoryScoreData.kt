/*
 * Holds one past exam's date, student and total scores, and an integer type.
 */
package com.jalrenex.report.bean.newncee.stu

data class HistoryScoreData(
        val examDate: String?,
        val studentScore: Double?,
        val studentScoreOri: Double?,
        val totalScore: Double?,
        val totalScoreOri: Double?,
        val type: Int?
)
