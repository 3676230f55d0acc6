/*
 * Describes one content row with every field nullable; picUrls and urls are single String values
 * rather than lists, and student records arrive as a nullable list.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudentRecord

data class VacationContentData(
    val hwId: Int?,
    val id: Int?,
    val picUrls: String?,
    val sheetName: String?,
    val urls: String?,
    val uuid: String?,

    val hasRecord: Int?,
    val isOnlyComposition: Int?,
    val scoreRate: Double?,

    val hasStudentRecord: Int?,//是否有作答
    val studentRecordList: List<StuHomeworkCmtDetailStudentRecord>?,
)
