/*
 * Links an exam to a subject and type; several fields are typed Any, so callers must cast them
 * before use.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamWorkItem(
    val createTime: Any,
    val examId: Int,
    val id: Int,
    val subjectId: Int,
    val subjectType: Any,
    val teacherIds: Any,
    val type: Int,
    val updateTime: Any
)
