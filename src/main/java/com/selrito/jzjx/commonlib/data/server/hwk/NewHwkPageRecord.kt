/*
 * Holds one homework page record as read-only values. It has no behaviour of its own beyond the
 * equality, hashing, copy and toString that Kotlin generates for a data class, all of which
 * compare or copy every property.
 */
package com.selrito.jzjx.commonlib.data.server.hwk

/**
 * Every property is nullable and has no default value, so code that reads any field must handle
 * null. Building an instance means passing a value, possibly null, for each one.
 */
data class NewHwkPageRecord(
    val backClassNums: String?,
    val beginTime: String?,
    val classNums: String?,
    val code: String?,
    val confidence: Double?,
    val endTime: String?,
    val finishedCount: Int?,
    val groupId: Int?,
    val homeworkName: String?,
    val hwId: Int?,
    val isAutoScore: Int?,
    val tutorialChapterId: Int?,
    val isOriginal: Int?,
    val level: Int?,
    val originalCutStatus: Int?,
    val originalMakeStatus: Int?,
    val originalUploadStatus: Int?,
    val publishTeacherName: String?,
    val rate: Double?,
    val scanTime: String?,
    val scoreAreaFlag: Int?,
    val scoreMode: Int?,
    val sheetCount: Int?,
    val sheetUuid: String?,
    val statusScan: Int?,
    val studentSheetUrl: String?,
    val subjectId: Int?,
    val subjectName: String?,
    val teacherSheetUrl: String?,
    val tempClassNums: String?,
    val trashTime: String?,
    val tutorialName: String?,
    val tutorialChapterNumber: String?,
    val holidayType: Int?,
    val type: Int?,
    val verify: Int?,
    val year: Int?
)
