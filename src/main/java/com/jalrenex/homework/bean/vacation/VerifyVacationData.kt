/*
 * Holds one vacation record as an immutable value whose properties are all nullable, so any absent
 * field is carried as null rather than rejected.
 */
package com.jalrenex.homework.bean.vacation

/**
 * As a data class, equality, hashing, copy and toString cover all 27 properties; the time fields
 * stay raw strings and are never parsed here.
 */
data class VerifyVacationData(
    val beginTime: String?,
    val code: String?,
    val createTime: String?,
    val delFlag: String?,
    val endTime: String?,
    val groupCode: String?,
    val holidayTypeName: String?,
    val id: Int?,
    val isAllClass: Int?,
    val isAutoScore: Int?,
    val levelId: Int?,
    val name: String?,
    val numberCount: Int?,
    val pageCount: Int?,
    val parentId: Int?,
    val parentName: String?,
    val schoolId: Int?,
    val scoreMode: Int?,
    val sheetId: Int?,
    val sheetUuid: String?,
    val statusScan: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val type: Int?,
    val updateTime: String?,
    val userId: Int?,
    val year: Int?
)
