/*
 * Holds one marked-question record from the server and exposes it through the properties that
 * MarkPagerEntity.MarkRecallEntity overrides, so it can be handled like other recall entries; each
 * override just reads a constructor field.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity

data class MarkedQuItem(
    var againScore: Any,
    var changeScore: Any,
    var createTime: String,
    var examPaperId: Int,
    var extractTime: Any,
    var extractUserId: Any,
    var fullScore: Double,
    var handleTime: Any,
    var id: Int,
    var isHandle: Any,
    var questionNum: String,
    var rownum: Int,
    var score: Double,
    var sign: Int?,
    var state: Int,
    var studentId: Int,
    var teacherId: Int,
    var timeUse: Any,
    var type: Int,
    var updateTime: String?
) : MarkPagerEntity.MarkRecallEntity() {

    override val dataID: Int
        get() = id

    override val examID: Int
        get() = examPaperId

    override val quNumber: String
        get() = questionNum

    override val markRowNum: Int
        get() = rownum

    /**
     * The marking role is taken from type.
     */
    override val markRole: Int
        get() = type

    override val stuID: Int
        get() = studentId

    /**
     * This returns rownum, the same value as markRowNum.
     */
    override val serverMarkIndex: Int
        get() = rownum

    /**
     * Uses createTime, not the nullable updateTime.
     */
    override val markTime: String
        get() =createTime
}
