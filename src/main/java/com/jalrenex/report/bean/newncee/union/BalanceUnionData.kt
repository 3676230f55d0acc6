package com.jalrenex.report.bean.newncee.union

// 数据类
data class BalanceUnionData(
    val averageScore: Double?,
    val averageScoreOri: Double?,
    val classNum: String?,
    val eleccombName: String?,
    val electiveSubject1: BalanceUnionSubject?,
    val electiveSubject2: BalanceUnionSubject?,
    val nonApSubjects: List<BalanceUnionSubject>?,
    val overAverageTotal: Int?,
    val rank: Int?,
    val rankTotal: Int?,
    val rankUnion: Int?,
    val teacherName: String?
)
