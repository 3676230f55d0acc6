/*
 * Holds one exam-work record whose fields are all nullable; four are typed Any?.
 */
package com.jalrenex.report.bean

data class ExamWork(
    val createTime: Any?,
    val examId: Int?,
    val id: Int?,
    val subjectId: Int?,
    val subjectType: Any?,
    val teacherIds: Any?,
    val type: Int?,
    val updateTime: Any?
)
