/*
 * Holds one entry from a page's records: ids tying it to a paper, student and teacher, plus
 * scores, state and string timestamps.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Properties typed Any? have no fixed type, so callers must check or cast them before use.
 */
data class MarkedQuItemV2(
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
    val sign: Any?,
    val state: Int?,
    val studentId: Int?,
    val teacherId: Int?,
    val teacherName: Any?,
    val timeUse: Any?,
    val type: Int?,
    val updateTime: String?
)
