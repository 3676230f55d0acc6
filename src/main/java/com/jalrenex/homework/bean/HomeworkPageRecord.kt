package com.jalrenex.homework.bean

/**
 * @param beginTime 开始时间
 * @param classNums 班级号
 * @param code 代码
 * @param endTime 结束时间
 * @param finishedCount 已完成计数
 * @param homeworkName 作业名称
 * @param hwId 作业ID
 * @param level 水平
 * @param rate 比率
 * @param scoreMode 分数模式
 * @param sheetCount 纸张计数
 * @param statusScan 状态扫描
 * @param studentSheetUrl 学生表URL
 * @param subjectId 学科ID
 * @param subjectName 学科名称
 * @param teacherSheetUrl 教师表URL
 * @param trashTime 废弃时间
 * @param year 年份
 */
data class HomeworkPageRecord(
    val beginTime: String?,
    val classNums: String?,
    val code: String?,
    val endTime: String?,
    val finishedCount: Int?,
    val homeworkName: String?,
    val hwId: Int?,
    val level: Int?,
    val rate: Double?,
    val scoreMode: Int?,
    val sheetCount: Int?,
    val statusScan: Int?,
    val studentSheetUrl: String?,
    val subjectId: Int?,
    val subjectName: String?,
    val teacherSheetUrl: String?,
    val trashTime: String?,
    val year: Int?
)
