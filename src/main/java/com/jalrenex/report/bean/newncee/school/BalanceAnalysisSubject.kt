package com.jalrenex.report.bean.newncee.school

/** 平行班分析-班级分析内容 */
data class BalanceAnalysisSubject(
    /** 本班平均分 */
    val avgScore: Double?,
    /** 本班平均分原始值 */
    val avgScoreOri: Double?,
    /** 本班排名 */
    val rank: Int?,
    /** 科目ID */
    val subjectId: Int?,
    /** 科目名称 */
    val subjectName: String?,
    /** 教师名称 */
    val teacherName: String?
)
