/*
 * One exam subject: its id, name and an untyped score.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamSubjectData(
    val score: Any?,
    val subjectId: Int?,
    val subjectName: String?
)
