/*
 * Holds one homework record as an immutable value whose generated equals, hashCode, toString and
 * copy cover every constructor property listed below.
 */
package com.jalrenex.homework.bean

/**
 * Every property except verifyStatus is nullable, so callers must handle absent values; endPage
 * and startPage are typed Any?, so their contents need a type check before use.
 */
data class HomeworkInfoData(
    val avgScore: Double?,
    val scanTime: String?,
    val beginTime: String?,
    val classNums: String?,
    val code: String?,
    val createTime: String?,
    val delFlag: String?,
    val endPage: Any?,
    val endTime: String?,
    val gradeName: String?,
    val groupCode: String?,
    val groupId: Int?,
    val holidayTypeName: String?,
    val id: Int?,
    val isAllClass: Int?,
    val isAutoScore: Int?,
    val scoreAreaFlag: Int?,
    val isOnlyComposition: Int?,
    val levelId: Int?,
    val name: String?,
    val numberCount: Int?,
    val pageCount: Int?,
    val parentId: Int?,
    val parentName: String?,
    val schoolId: Int?,
    val scoreMode: Int?,
    val sheetId: Int?,
    val sheetTotalScore: Double?,
    val sheetUuid: String?,
    val startPage: Any?,
    val statusScan: Int?,
    val studentCount: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val type: Int?,
    val updateTime: String?,
    val userId: Int?,
    val year: Int?,
    val verifyStatus: Int
)
