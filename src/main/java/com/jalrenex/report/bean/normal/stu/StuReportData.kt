/*
 * Holds one student's exam report as a single immutable value: exam date, knowledge-point
 * analysis, score level, per-question scores, curve points, subject radar, micro-course videos and
 * two sets of training questions, each set with its own count and score.
 */
package com.jalrenex.report.bean.normal.stu

/**
 * Every property is nullable with no default, so callers must pass each argument and null-check
 * every field before use.
 */
data class StuReportData(
    /**考试信息*/
    val examDate: String?,
    /**知识点分析*/
    val knowledgeAnalysis: List<StuReportKnowledge>?,
    val latestDevelopmentQuestionCount: Int?,
    val latestDevelopmentQuestionOrder: String?,
    val latestDevelopmentQuestionScore: Double?,
    val latestDevelopmentQuestions: List<ReportTrainingQuestion>?,
    /**分数等级*/
    val levelScore: StuReportLevelScore?,
    /**仅完成次数和得分信息*/
    val onlyScore: List<StuReportOnlyScore>?,
    /**曲线信息*/
    val paperClip: List<StuReportPaperClip>?,
    /**各题得分*/
    val questionScore: List<StuReportQuestionScore>?,
    val selfChoiceQuestionCount: Int?,
    val selfChoiceQuestionScore: Double?,
    val selfChoiceQuestions: List<ReportTrainingQuestion>?,
    val studentName: String?,
    val subjectId: Int?,
    val subjectIds: List<Int>?,
    /**学科雷达图*/
    val subjectRadar: List<ReportStuSubjectRadar>?,
    /**我的微课*/
    val videoCourseVOS: List<ReportStuMicClsVideo>?
)
