/*
 * Holds question diagnosis data read by Gson: answer option lists, per-class score rates, score
 * table rows, the right answer, and school and union score rates.
 */
package com.jalrenex.report.bean.normal.research

import com.google.gson.annotations.SerializedName

data class QuestionDiagnoseData(
    // 各题选项选择人数及分布的人数比例
    @SerializedName("researchReportPaperAnalyQuestionDiagQuestionSingleAnswerVOs")
    val answerList: List<QuestionDiagnoseAnswer>?,
    // 分班各题得分率
    @SerializedName("researchReportPaperAnalyQuestionDiagQuestionSingleClassVOs")
    val classList: List<QuestionDiagnoseClass>?,
    // 各题得分表格
    @SerializedName("researchReportPaperAnalyQuestionDiagQuestionSingleStatVOS")
    val questionList: List<QuestionDiagnoseStat>?,

    // 正确答案
    val rightAnswer: String?,
    val schoolScoreRate: Double?,
    val unionScoreRate: Double?
)
