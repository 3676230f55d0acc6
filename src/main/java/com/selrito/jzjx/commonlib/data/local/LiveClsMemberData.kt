/*
 * A no-argument instance has muteUntil 0 and isHost true.
 */
package com.selrito.jzjx.commonlib.data.local

data class LiveClsMemberData(
    /**
     * 禁言的截止时间
     */
    var muteUntil: Long = 0,
    /**
     * 是否是主播(老师，有操作权限)
     */
    val isHost: Boolean = true
)
