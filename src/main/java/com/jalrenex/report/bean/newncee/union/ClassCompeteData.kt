package com.jalrenex.report.bean.newncee.union

/**
 * The Ori-suffixed scores are raw values, while averageScore has no Ori suffix; ratios and
 * topSections reuse ClassCompeteRatio and may be null.
 */
data class ClassCompeteData(
    val averageScore: Double?,
    val averageScoreOri: Double?,//平均分
    val classNum: String?,//班级
    val deviationFromMeanUnion: Double?,//联平均分相差
    val eleccombName: String?,//选科组合
    val highestScoreOri: Double?,//最高成绩
    val lowestScoreOri: Double?,//最低成绩
    val median: Double?,//中位数
    val overAverageRateUnion: Double?,//联排过均率
    val ratios: List<ClassCompeteRatio>?,//各分数比例
    val schoolAverageScoreRank: Int?,//校流排名
    val statTotal: Int?,//参考人数
    val teacherName: String?,//班主任
    val topSections: List<ClassCompeteRatio>?,//排名成绩分布
    val unionAverageScoreRank: Int?//联排名
)
