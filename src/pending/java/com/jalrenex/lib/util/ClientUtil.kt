package com.jalrenex.lib.util

import com.jalrenex.lib.enums.StoreChannel

/**
 * 客户端工具类
 */
object ClientUtil {

    /**
     * 是否Debug模式
     */
    var isDebug: Boolean = false

    /**
     * 是否教师客户端
     */
    var isTeacher: Boolean = false

    /**
     * 是否联盟版本
     */
    var isUnion: Boolean = false

    /**
     * 推送Token
     */
    var pushToken: String? = null

    /**
     * 渠道标识
     */
    var flavor: String = ""

    /**
     * 应用商店渠道
     */
    val storeChannel: StoreChannel?
        get() = StoreChannel.entries.find { it.id == flavor }

    /**
     * 是否官方渠道
     */
    val isOfficialChannel: Boolean
        get() = StoreChannel.entries.find { it.id == flavor }.let { it == null || it == StoreChannel.WENTONG }
}
