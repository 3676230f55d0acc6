/*
 * Holds student statistics as a data class in which every property is nullable, so any value may
 * be absent.
 */
package com.jalrenex.homework.bean

data class StudentStatisticData(
    val classStudentCount: Int?,
    val average: Double?,
    val studentTotalCount: Int?,
    val totalScore: Double?,
    val noScanStudentCount: Int?,
    val students: List<StudentStatisticStudent>?,
    val exceptionStudentCount: Int?,
    val lateStudentCount: Int?,
    val studentRecordList: Any?
)
