package com.jalrenex.report.bean.normal.research

/**
 * 各题得分表格
 */
data class QuestionDiagnoseStat(
    val averageScore: Double?,
    val countRight: Int?,
    val countWrong: Int?,
    val countZero: Int?,
    val knowledgeNames: String?,
    val order: String?,
    val score: Double?,
    val scoreRate: Double?,
    val unionAverageScore: Double?,
    val unionScoreRate: Double?
)
