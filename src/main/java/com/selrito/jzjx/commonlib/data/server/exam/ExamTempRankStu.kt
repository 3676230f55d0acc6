/*
 * Describes one student's rank row; every field is nullable, so callers must default missing
 * values, and per-subject scores nest as ExamTempRankSubjectScore items.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamTempRankStu(
    val classNum: String?,
    val orderNum: Int?,
    val schoolId: Int?,
    val schoolName: String?,
    val studentExamId: String?,
    val studentId: Int?,
    val studentName: String?,
    val subjectScoreList: List<ExamTempRankSubjectScore>?,
    val totalScore: Double?,
    val subjectScore: Double?,
    val objScore: Double?,//客观题
    val subScore: Double?//主观题
)
