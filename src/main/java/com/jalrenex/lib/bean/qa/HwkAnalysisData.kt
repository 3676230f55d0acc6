/*
 * Immutable value holder for one analysis result: score summary, test time range, class numbers,
 * and nested per-knowledge-point, per-question and per-student lists.
 */
package com.jalrenex.lib.bean.qa

/**
 * Only knowLedgeList is nullable, so the other lists need no null check.
 */
data class HwkAnalysisData(
    val avgScore: Double, // 平均分
    val base64: Any,
    val beginTime: String, // 测试开始时间
    val endTime: String, // 测试结束时间
    val classNums: List<String>,
    val highScore: Double, // 最高分
    val knowLedgeList: List<HwkAnalysisKnowLedge>?,
    val lowScore: Double, // 最低分
    val questionDetails: List<HwkAnalysisQuDetail>, // 题目分析
    val scoreInfo: List<HwkAnalysisScoreInfo>, // 正确率分析
    val studentVOList: List<HwkAnalysisStuVO>, // 学生答题分析
    val title: String,
    val totalScore: Double // 总分
)
