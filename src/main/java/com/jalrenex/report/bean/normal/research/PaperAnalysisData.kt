package com.jalrenex.report.bean.normal.research

import com.google.gson.annotations.SerializedName

/**
 * 试卷分析数据
 */
data class PaperAnalysisData (
    val discrimination: Double?,
    val reliability: Double?,
    @SerializedName("researchReportPaperAnalyPaperQualityDifficultyVOs")
    val difficultyList: List<PaperAnalysisItem>?,
    @SerializedName("researchReportPaperAnalyPaperQualityDiscriminationVOs")
    val discriminationList: List<PaperAnalysisItem>?,
    val scoreRate: Double?,
    val totalScore: Double?
)
