/*
 * Splits RankAnalysisItem entries into four nullable lists (back, end, progress and top), where
 * null differs from empty.
 */
package com.jalrenex.report.bean.newncee.cls

data class RankAnalysisData(
    val backList: List<RankAnalysisItem>?,
    val endList: List<RankAnalysisItem>?,
    val progressList: List<RankAnalysisItem>?,
    val topList: List<RankAnalysisItem>?
)
