/*
 * Holds one record's values as mutable properties; data class equality, hashCode and copy cover
 * every one of them.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Properties typed Any take any non-null value; only againScore, handleTime, isHandle and
 * updateTime may be null.
 */
data class MarkBackData(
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
    var rownum: Int,
    var score: Double,
    var sign: Any,
    var state: Int,
    var studentId: Int,
    var teacherId: Int,
    var teacherName: Any,
    var timeUse: Any,
    var type: Int,
    var updateTime: String?
)
