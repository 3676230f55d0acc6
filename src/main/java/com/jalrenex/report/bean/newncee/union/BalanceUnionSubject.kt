package com.jalrenex.report.bean.newncee.union

/**
 * Every field is nullable, so a missing value in the response stays null rather than defaulting to
 * zero.
 */
data class BalanceUnionSubject(
    val averageScore: Double?,//得分率
    val averageScoreOri: Double?,//均分
    val overAverageTotal: Int?,//过均人数
    val rank: Int?,//校排名
    val rankTotal: Int?,//参考总数
    val rankUnion: Int?,//联排
    val subjectId: Int?,
    val subjectName: String?,
    val teacherName: String?//教师名称
)
