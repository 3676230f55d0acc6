/*
 * Pairs one knowledge point with its score rate, stored as text.
 */
package com.jalrenex.lib.bean.qa

data class HwkAnalysisKnowLedge(
    val knowledgeName: String, // 知识点
    val scoreRate: String // 得分率
)
