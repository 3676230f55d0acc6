/*
 * Element type of CriticalStuData.studentList; all eight properties are nullable and must each be
 * passed.
 */
package com.jalrenex.report.bean

data class CriticalStu(
    val amount: Int?,
    val classRank: Int?,
    val schoolRank: Int?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val type: Int?,
    val rankUnion: Int?,
)
