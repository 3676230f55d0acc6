/*
 * Carries one message with type codes and timestamps; only isRead is var, so it may change in
 * place.
 */
package com.jalrenex.lib.bean.qa

data class MsgCenterItem(
    val id: Int?,
    val userId: Int?,
    val title: String?,
    val content: String?,
    val messageId: Int?,
    val type: Int?,
    val subType: Int?,
    var isRead: Int?,
    val createTime: String?,
    val updateTime: String?
)
