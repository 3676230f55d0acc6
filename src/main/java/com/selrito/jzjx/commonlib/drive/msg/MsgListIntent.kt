/*
 * Closed set of list actions: Init carries a mode, others carry an id, a flag or nothing.
 */
package com.selrito.jzjx.commonlib.drive.msg

sealed class MsgListIntent {
    data class Init(val mode: Int) : MsgListIntent()

    data object Refresh : MsgListIntent()

    data class ReadMessage(val id: Int) : MsgListIntent()

    data class SetAllRead(val isAllRead: Boolean) : MsgListIntent()

    data object ClearAllRead : MsgListIntent()
}
