package com.jalrenex.report.bean.normal.cls

/**
 * One subject's class average and rating. Every field is nullable, so callers must handle missing
 * values.
 */
data class ClassProsConsSubjectsData(
    val avgScore: Double?, // 科目平均分
    val avgScoreRank: Int?, // 科目评级
    val subjectId: Int?, // 科目编号
    val subjectName: String?, // 科目名称
    val classCount: Int?, // 班级数
)
