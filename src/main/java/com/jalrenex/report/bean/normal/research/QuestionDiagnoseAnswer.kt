package com.jalrenex.report.bean.normal.research

/**
 * 答案诊断数据项
 */
data class QuestionDiagnoseAnswer (
    val item: String?,
    val proportion: Double?,
    val total: Int?
)
