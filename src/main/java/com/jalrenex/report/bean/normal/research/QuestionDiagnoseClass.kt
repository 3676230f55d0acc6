package com.jalrenex.report.bean.normal.research

/**
 * 分班各题得分率
 */
data class QuestionDiagnoseClass(
    val classNum: String?,
    val classScoreRate: Double?,
    val isLow: Int?,
    val classScoreRateForSubOrObj: Double?,
    val isLowForSubOrObj: Int?
)
