package com.jalrenex.report.bean.normal.research

/**
 * 试卷分析数据
 */
data class PaperAnalysisItem (
    val interval: String?,
    val name: String?,
    val objectiveOrder: String?,
    val proportion: Double?,
    val score: Double?,
    val subjectiveOrder: String?
)
