package com.selrito.jzjx.commonlib.drive.msg

/**
 * Sealed so a when over the detail screen's UI events must handle every subclass.
 */
sealed class MsgDetailUiBehavior {
    /**
     * 请求刷新
     * @param mode Int
     * @param msgID Int
     */
    data class RequestDetail(val mode: Int, val msgID: Int): MsgDetailUiBehavior()
}
