/*
 * Holds an in-memory flag that is not saved, so it is false again whenever the process starts.
 */
package com.selrito.jzjx.commonlib.utils

object SettingCache {
    /**
     * 是否已弹出更新提示
     */
    var isShowedUpdate = false
}
