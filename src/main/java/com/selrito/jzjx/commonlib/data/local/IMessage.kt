/*
 * Message fields for listing, with read state supplied by a function.
 */
package com.selrito.jzjx.commonlib.data.local

interface IMessage {
    val msgID: Int
    val msgType: Int
    val msgTitle: String
    val msgContent: String
    val msgTime: String
    fun getIsRead(): Boolean
}
