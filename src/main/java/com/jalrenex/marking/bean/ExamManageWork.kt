/*
 * Describes one ExamManageWork entry: its ids, type fields and timestamps, plus its teachers given
 * both as strings and as a list.
 */
package com.jalrenex.marking.bean

data class ExamManageWork(
    val createTime: String,
    val examId: Int?,
    val id: Int?,
    val schoolUnionId: Int?,
    val sheetDetailId: Int?,
    val subjectId: Int?,
    val subjectType: String?,
    val teacherIds: String?,
    val teacherNames: String?,
    val teacherList: List<ExamManageTeacher?>?,
    val type: Int?,
    val updateTime: String
)
