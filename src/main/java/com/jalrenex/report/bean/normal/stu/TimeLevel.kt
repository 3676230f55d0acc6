package com.jalrenex.report.bean.normal.stu

//分层等级数据
data class TimeLevel(
    val timesGradeLevel: String?,  //年级层次
    val timesClassLevel: String?,  //班级层次
    val examData: String?,  //考试日期
    val score: Double?,     //成绩

    val classRank: Int?,   //班级排名
)
