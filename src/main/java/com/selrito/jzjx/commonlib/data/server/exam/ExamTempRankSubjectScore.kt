/*
 * One subject's score inside a student rank row; all three fields may be null.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamTempRankSubjectScore(
    val score: Double?,
    val subjectId: Int?,
    val subjectName: String?
)
