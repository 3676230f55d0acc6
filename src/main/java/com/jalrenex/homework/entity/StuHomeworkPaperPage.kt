package com.jalrenex.homework.entity

import com.jalrenex.lib.enums.Subject

/**
 * Only subject and tutorialName may be null. The subject enum can be absent while subjectName
 * still carries text, so read subjectName for display.
 */
data class StuHomeworkPaperPage(
    val homeworkID: Int,//作业ID
    val homeworkCode: String, //作业code
    val groupID: Int, //作业所在的班级id
    val subject: Subject?, //作业科目
    val subjectName: String, //作业科目
    val grade: String, //作业所在的学部
    val name: String, //作业名称
    val classNum: String,
    val scanTime: String, //扫描时间
    val startTime: String, //布置时间
    val endTime: String, //截止时间
    val startTimestamp: String, //布置时间戳
    val endTimestamp: String, //截止时间戳
    val rateTitle: String, //得分的字
    val rate: String, //得分
    val vacation: Int, //假期作业
    val recognitionLabel: String, //未识别的标签
    val tutorialName: String? //讲义名称
)
