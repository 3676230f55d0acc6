package com.jalrenex.report.bean.normal.cls

/**
 * 尖子生分析-牛熊生数据-杰出学生
 */
data class TopStuItem(
    val studentId:Int?,
    val studentName: String?,
    val classNum: String?,
    val score: Double?,
    val weakSubjects: String?,
    val answerSheetUrl:String?
)
