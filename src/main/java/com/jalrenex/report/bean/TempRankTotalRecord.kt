package com.jalrenex.report.bean

// 临时排名-学生总分的记录-列表的数据
data class TempRankTotalRecord(
    val classNum: String?,//班级名称             ---- 班级
    val combination: String?,//组合科目            ---- 班级后面的科目
    val orderNum: Int?,//名次                   ---- 排名
    val schoolId: Int?,
    val schoolName: String?,
    val studentExamId: String?,//学生考试Id
    val studentId: Int?,//学生id
    val studentName: String?,//学生姓名               ---- 学生
    val subjectScoreList: List<TempRankScore>?,//单科目分  --- 各科成绩
    val totalScore: Double?,//总分                   ---- 总分
    val year: Any?//学年
)
