/*
 * Holds one immutable set of score figures, two student lists and several student counts; every
 * property is nullable, so readers must handle missing values.
 */
package com.jalrenex.homework.bean

/**
 * As a data class, its equals, hashCode and copy cover all eleven constructor properties.
 */
data class StuHomeworkCmtDetailData(
    val average: Double?,
    val studentTotalCount: Int?,
    val students: List<StuHomeworkCmtDetailStudent>?,
    val totalScore: Double?,
    val type: Int?,
    val studentRecordList: List<StuHomeworkCmtDetailStudentRecord>?,
    val classStudentCount: Int?,
    val exceptionStudentCount: Int?,
    val lateStudentCount: Int?,
    val noScanStudentCount: Int?,
    val recognitionStatus: Int?
)
