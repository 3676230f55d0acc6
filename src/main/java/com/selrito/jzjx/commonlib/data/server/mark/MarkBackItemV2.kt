/*
 * Holds one record of scores, times, users and state flags as a data class, so equality, hashing,
 * copy and toString are generated from its constructor fields.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Only sheetDetailId is read-only. againScore, handleTime, isHandle, sheetDetailId and updateTime
 * may be null, and the Any-typed fields accept any non-null value.
 */
data class MarkBackItemV2(
    var againScore: Double?,
    var changeScore: Any,
    var createTime: String,
    var delFlag: Any,
    var examPaperId: Int,
    var extractTime: String,
    var extractUserId: Int,
    var extractUserName: Any,
    var fullScore: Double,
    var handleTime: String?,
    var id: Int,
    var isHandle: Int?,
    var questionNum: String,
    var rowNum: Int,
    var score: Double,
    var sign: Any,
    var state: Int,
    var studentId: Int,
    val sheetDetailId: Int?,
    var teacherId: Int,
    var teacherName: Any,
    var timeUse: Any,
    var type: Int,
    var updateTime: String?
)
