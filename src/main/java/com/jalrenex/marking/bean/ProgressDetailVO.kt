/*
 * Carries one teacher's marking progress on a question of an exam paper, with school details and
 * counts of handled answer sheets.
 */
package com.jalrenex.marking.bean

/**
 * Every property is nullable and has no default, so each one must be passed to the constructor,
 * with null for an absent value; readCount and workload are strings, not numbers.
 */
data class ProgressDetailVO(
    val colorType: Int?,
    val examPaperId: Int?,
    val examQuestionGroup: String?,
    //已处理答题卡数量
    val handleCount: Int?,
    val ifQuestionGroup: Int?,
    //是否为校阅
    val isSchool: Int?,
    val logicDirectScoreCount: Int?,
    //阅卷题目号
    val questionNum: String?,
    val readCount: String?,
    val readStatus: Int?,
    //学校编号
    val schoolId: Int?,
    //学校名称
    val schoolName: String?,
    val sheetDetailId: Int?,
    //老师编号
    val teacherId: Int?,
    val groupId: Int?,
    //老师姓名
    val teacherName: String?,
    val tname: String?,
    val type: Int?,
    val username: String?,
    val workload: String?
)
