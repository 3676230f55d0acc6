/*
 * Sealed set of message-list actions: one stateless signal plus two data classes compared by
 * value.
 */
package com.selrito.jzjx.commonlib.drive.msg

sealed class MsgListUiBehavior {

    object ClearAllRead : MsgListUiBehavior()

    data class Init(val mode: Int) : MsgListUiBehavior()

    data class RequestMsg(val isRefresh: Boolean) : MsgListUiBehavior()

}
