/*
 * Exposes a lesson record from the server as live-class parameters by mapping its fields onto the
 * ILiveClsParams accessors.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClsParams

/**
 * status is the only mutable field; every other value is fixed at construction.
 */
data class Lesson(
    val classNum: Int,
    val connectMicrophone: Int,
    val createTime: String,
    val delFlag: String,
    val endTime: String,
    val gradeId: Int,
    val id: Int,
    val level: Int,
    val liveId: Int,
    val liveTrtcId: String,
    val name: String,
    val order: Int,
    val parentName: String?,
    val parentOrder: Int,
    val pushTaskId: Any,
    val pushUserId: String,
    val recordTaskId: Any,
    val recordUserId: String,
    val schoolId: Int,
    val startTime: String,
    var status: Int,
    val recordVideoUrl: String?,
    val statusReview: Int,
    val subjectId: Int,
    val teacherId: String,
    val roomId: Int,
    val updateTime: Any,
    val viewGroup: Int,
) : ILiveClsParams {
    /**
     * The class ID comes from liveId, while lessonID returns id.
     */
    override fun clsID(): Int {
        return liveId
    }

    override fun clsName(): String {
        // A null parentName yields an empty string, so callers never receive null here.
        return parentName ?: ""
    }

    override fun lessonID(): Int {
        return id
    }

    override fun lessonName(): String {
        return name
    }

    override fun schoolID(): Int {
        return schoolId
    }

    override fun roomID(): Int {
        return roomId
    }

    /**
     * The host is identified by teacherId, a string unlike the numeric IDs.
     */
    override fun hostID(): String {
        return teacherId
    }

}
