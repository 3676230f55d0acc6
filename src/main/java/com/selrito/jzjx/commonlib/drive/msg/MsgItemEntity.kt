/*
 * Immutable message row: numeric id, title, description, time kept as text, and a read flag.
 */
package com.selrito.jzjx.commonlib.drive.msg

data class MsgItemEntity(
    val id: Int,
    val title: String,
    val desc: String,
    val time: String,
    val isRead: Boolean
)
