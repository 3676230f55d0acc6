/*
 * Holds one student's ranking row: student and school identity, class numbers, first and second
 * subject choices, and objective, subjective and subject scores, with no behavior of its own.
 */
package com.jalrenex.report.bean

/**
 * Every property is nullable, so a missing value stays null; subjectId, type and year are typed
 * Any?, so they keep whatever value type they were given.
 */
data class TempRankSingleRecord(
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
    val type: Any?,
    val year: Any?
)
