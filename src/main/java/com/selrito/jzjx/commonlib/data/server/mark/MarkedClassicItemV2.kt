/*
 * Holds one record of nullable values with no logic of its own; as a data class it gets
 * value-based equals, hashCode, toString, copy and componentN functions from these constructor
 * properties.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Properties typed Any? have no fixed type, so readers must check or cast each value before using
 * it.
 */
data class MarkedClassicItemV2(
    val againScore: Any?,
    val answerUrl: Any?,
    val changeScore: Any?,
    val createTime: String?,
    val delFlag: Any?,
    val examPaperId: Int?,
    val extractTime: Any?,
    val extractUserId: Any?,
    val extractUserName: Any?,
    val fullScore: Double?,
    val handleTime: Any?,
    val id: Int?,
    val isHandle: Any?,
    val questionNum: String?,
    val rowNum: Int?,
    val scanRecordId: Any?,
    val score: Double?,
    val sign: Int?,
    val state: Int?,
    val studentId: Int?,
    val teacherId: Int?,
    val teacherName: Any?,
    val timeUse: Any?,
    val type: Int?,
    val updateTime: String?
)
