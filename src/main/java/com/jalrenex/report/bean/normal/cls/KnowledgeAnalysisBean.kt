package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

/**
 * Description: 知识点分析
 *
 */
data class KnowledgeAnalysisBean(
    val data: MutableList<KnowledgeAnalysisData>?
): BaseData()
