/*
 * Immutable row of student, school, class and score fields, with per-subject scores nested as
 * TempRankScore entries in subjectScoreList; every property is nullable, so readers must handle
 * missing values.
 */
package com.jalrenex.report.bean.temp

/**
 * subjectId, type and year are typed Any?, so callers must check or cast them before use.
 */
data class TempRankRecord(
    val classNum: String?,
    val combination: String?,
    val examPaperId: Int?,
    val firstClassNum: String?,
    val firstSubjectId: Int?,
    val objScore: Double?,
    val orderNum: Int?,
    val schoolId: Int?,
    val schoolName: String?,
    val secondClassNum1: String?,
    val secondClassNum2: String?,
    val secondSubjectId1: Int?,
    val secondSubjectId2: Int?,
    val studentExamId: String?,
    val studentId: Int?,
    val studentName: String?,
    val subScore: Double?,
    val subjectClassNum: String?,
    val subjectId: Any?,
    val subjectName: String?,
    val subjectScore: Double?,
    val subjectScoreList: List<TempRankScore>?,
    val totalScore: Double?,
    val type: Any?,
    val year: Any?
)
