/*
 * Describes one exam work assignment, carrying teachers both as flat teacherIds/teacherNames
 * strings and as a nested ExamManageTeacher list; most fields are nullable.
 */
package com.jalrenex.lib.bean.exam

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
    val teacherList: List<ExamManageTeacher>?,
    val type: Int,
    val updateTime: String
)
