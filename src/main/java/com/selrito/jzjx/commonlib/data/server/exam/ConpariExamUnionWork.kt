/*
 * Links an exam and subject to a school union, with teacher ids packed into one string; every
 * field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ConpariExamUnionWork(
    val createTime: String?,
    val examId: Int?,
    val id: Int?,
    val schoolUnionId: Int?,
    val sheetDetailId: Any?,
    val subjectId: Int?,
    val subjectType: Int?,
    val teacherIds: String?,
    val teacherNames: Any?,
    val type: Int?,
    val updateTime: String?
)
