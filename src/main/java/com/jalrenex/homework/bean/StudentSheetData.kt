package com.jalrenex.homework.bean

/**
 * 学生答题卡数据模型
 */
data class StudentSheetData(
    val abnormal: Int?,
    val adjustUrls: Any?,
    val batch: Int?,
    val classNum: String?,
    val createTime: String?,
    val delFlag: String?,
    val deviceId: String?,
    val groupId: Int?,
    val hwId: Int?,
    val id: Int?,
    val isChanged: Int?,
    val isIgnoreIncomplete: Int?,
    val isIgnoreLocation: Int?,
    val isIgnoreSubject: Int?,
    val isIgnoreSubjective: Int?,
    val isIgnoreTitle: Int?,
    val markLocation: Any?,
    val markUrls: String?,
    val pageNumber: Int?,
    val recognitionStatus: Int?,
    val schoolId: Int?,
    val sequenceOrder: Int?,
    val sourceUrls: String?,
    val spendMillisecond: Int?,
    val studentHwId: Any?,
    val studentId: Int?,
    val uploadStatus: Int?,
    val urls: String?
)
