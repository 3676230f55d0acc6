/*
 * Holds one knowledge point's scoring figures; every field is nullable, so absent values stay
 * null.
 */
package com.jalrenex.report.bean.normal.cls

data class KnowledgeAnalysisData(
    val knowledgeId: String?, // 知识点编号
    val knowledgeName: String?, // 知识点名称
    val scoreContrast: Double?, // 同比差值
    val scoreRate: Double?, // 得分率
)
