package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * @className: OnlineQuItem
 * @packageName: com.selrito.jzjx.commonlib.data.server
 */
data class OnlineQuItem(
    val content: String,
    val createTime: String,
    val duration: Int,
    val endTime: Any,
    val id: Int,
    val levelId: Int,
    val roomId: Int,
    val startTime: Any,
    val status: Int,
    val studentAvatar: String?,
    val studentId: Int,
    val studentName: String,
    val subjectId: Int,
    val teacherAvatar: String?,
    val teacherId: Int,
    val teacherName: String,
    val title: String,
    val updateTime: String
) : Serializable
