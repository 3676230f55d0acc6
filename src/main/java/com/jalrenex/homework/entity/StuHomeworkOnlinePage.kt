package com.jalrenex.homework.entity

/**
 * Every field is non-null, so a payload missing any of them fails to map into this type. All times
 * are kept as strings, unparsed.
 */
data class StuHomeworkOnlinePage(
    val homeworkID: Int, //作业ID
    val schoolID: Int, //学校ID
    val gradeID: Int,
    val name: String, //作业名称
    val subjectName: String, //作业科目
    val overdue: String, //截止提交时间
    val label: String, //作业类型标签，如课后作业，复习巩固作业，个人作业
    val startTime: String, //布置时间
    val endTime: String, //截止时间
    val ansTime: String, //判题时间
    val needSolution: Boolean, //是否需要训练题
    val btnLabel: String, //按钮文案
    val action: Int, //按钮行为
    val btnStatus: Int //按钮状态
)
