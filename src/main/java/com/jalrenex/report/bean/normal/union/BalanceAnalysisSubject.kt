package com.jalrenex.report.bean.normal.union

/**
 * Per-subject figures for one row; all fields are nullable, so rank or score may be absent.
 */
data class BalanceAnalysisSubject(
    val averageScore: Double?,  //校级/联考班级平均分
    val overAverageTotal: Int?, //校级/联考班级全科超均分人数
    val rankTotal: Int?,    //排名总数
    val schoolRank: Int?,   //班级/校级全科平均排名
    val subjectId: Int?,    //学科Id
    val subjectName: String?,   //学科名称
    val teacherName: String?,    //教师名称
    val unionRank: Int?,    //联考校级/联考班级全科平均排名
)
