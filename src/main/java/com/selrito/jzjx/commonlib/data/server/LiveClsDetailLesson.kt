/*
 * Holds one lesson record and adapts it to ILiveClsParams, so code that takes that interface can
 * read the lesson's ids and name without knowing this class.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClsParams

data class LiveClsDetailLesson(
    var connectMicrophone: Int,
    var createTime: String,
    var delFlag: String,
    var endTime: String,
    var id: Int,
    var level: Int,
    var liveId: Int,
    var name: String,
    var order: Int,
    var parentName: Any,
    var parentOrder: Int,
    var pushTaskId: Any,
    var recordTaskId: String,
    var recordVideoUrl: String?,
    var roomId: Int,
    var schoolId: Int,
    var startTime: String,
    var status: Int,
    var statusReview: Int,
    var subjectId: Int,
    var teacherId: Int,
    var teacherName: Any,
    var updateTime: Any,
    var viewGroup: Int
):ILiveClsParams{
    /**
     * The class id comes from liveId, not from id, which lessonID returns instead.
     */
    override fun clsID(): Int {
        return liveId
    }

    /**
     * Returns the lesson name, the same value that lessonName gives.
     */
    override fun clsName(): String {
        return name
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
     * Converts the numeric teacherId to text, so 42 becomes "42".
     */
    override fun hostID(): String {
        return teacherId.toString()
    }
}
