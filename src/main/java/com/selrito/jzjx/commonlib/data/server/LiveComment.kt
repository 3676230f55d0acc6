/*
 * Carries one live-class comment and exposes it through ILiveClassCommentData by mapping each
 * interface property straight onto a constructor field.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassCommentData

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
    override val userName get() = name
    override val userAvatar get() = avatar
    override val content get() = comment
    override val duration get() = learningDuration
    /**
     * Stars pass the raw score through unchanged; no range is checked here.
     */
    override val stars get() = score
    override val time get() = createTime
}
