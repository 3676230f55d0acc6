package com.jalrenex.report.bean.normal.research

import com.jalrenex.lib.bean.BaseData

/**
 * 试卷分析 Bean
 */
data class PaperAnalysisBean (
    val `data`: PaperAnalysisData?
): BaseData()
