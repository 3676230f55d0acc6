package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassCommentData

/**
 * Adapts a server comment to ILiveClassCommentData so the view reads it through the interface. A
 * renamed field must be renamed in its getter too.
 */
data class LiveComment(
    val id: Int,
    val liveId: Int,
    val userId: Int,
    val name: String,
    val avatar: String,
    val comment: String,
    val score: Int,
    val learningDuration: Int,
    val createTime: String
) : ILiveClassCommentData {
    override fun getUserName() = name
    override fun getUserAvatar() = avatar
    override fun getContent() = comment
    override fun getDuration() = learningDuration
    /**
     * Star count comes straight from score, with no clamping to a range.
     */
    override fun getStars() = score
    override fun getTime() = createTime
}
