/*
 * Carries one result summary: scores, rank, rank gap, range bounds and flags, plus two lists of
 * named numeric UnionTopInfoDim entries.
 */
package com.jalrenex.report.bean.normal.union

/**
 * Every property, including both lists and their elements, is nullable, so readers must null-check
 * before arithmetic or display.
 */
data class UnionTopInfoData(
    val averageScore: Double?,//平均分
    val criticalInterval: Int?,
    val examDate: String?,//考试时间
    val hasOnline: Int?,
    val highestScore: Double?,//最高分
    val isDisplayRank: Int?,
    val level: Int?,
    val name: String?,
    val overAverageRate: Double?,
    val rank: Int?,//排名
    val rankGap: Int?,//差多少名
    val rankMaximum: Int?,
    val rankMinimum: Int?,
    val segmentGap: Int?,
    val segmentMaximum: Int?,
    val segmentMinimum: Int?,
    val statClass: Int?,
    val statTotal: Int?,
    val topInfoOnlineVOs: List<UnionTopInfoDim?>?,
    val topInfoRatioVOs: List<UnionTopInfoDim?>?,
    val type: Int?,
    val year: Int?
)
