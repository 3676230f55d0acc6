/*
 * Describes a single homework entry within one page of results.
 */
package com.jalrenex.homework.bean

/**
 * Every property is nullable, so callers must handle absent values; times are held as strings, and
 * recognitionStatus is a String while statusScan is an Int.
 */
data class StuHomeworkCmtPageRecord(
    val beginTime: String?,
    val classNums: String?,
    val code: String?,
    val endTime: String?,
    val finishedCount: Int?,
    val homeworkName: String?,
    val hwId: Int?,
    val groupId: Int?,
    val level: Int?,
    val rate: Double?,
    val scoreMode: Int?,
    val sheetCount: Int?,
    val statusScan: Int?,
    val studentSheetUrl: String?,
    val subjectId: Int?,
    val subjectName: String?,
    val teacherSheetUrl: String?,
    val trashTime: String?,
    val year: Int?,
    val holidayType: Int?,
    val type: Int?,
    val recognitionStatus:String?
)
