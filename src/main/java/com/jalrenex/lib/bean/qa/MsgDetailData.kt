/*
 * Fields of one message detail; subType and userId are untyped, unlike in MsgCenterItem.
 */
package com.jalrenex.lib.bean.qa

data class MsgDetailData(
    val content: String?,
    val id: Int?,
    val isRead: Int?,
    val messageId: Int?,
    val subType: Any?,
    val title: String?,
    val type: Int?,
    val userId: Any?
)
