package com.jalrenex.lib.util

import android.content.res.Resources
import com.jalrenex.lib.enums.StoreChannel

/**
 * 客户端工具类
 */
object ClientUtil {

    /**
     * 是否Debug模式
     */
    @get:JvmName("getIsDebug")
    var isDebug: Boolean = false

    /**
     * 是否教师客户端
     */
    @get:JvmName("getIsTeacher")
    var isTeacher: Boolean = false

    /**
     * 是否联盟版本
     */
    @get:JvmName("getIsUnion") @set:JvmName("setIsUnion")
    var isUnion: Boolean = false

    /**
     * 推送Token
     */
    @set:JvmName("setPushTokenValue")
    var pushToken: String? = null

    /**
     * 渠道标识
     */
    @get:JvmName("getFlavorValue")
    var flavor: String = ""

    /**
     * 应用商店渠道
     */
    val storeChannel: StoreChannel?
        get() = StoreChannel.entries.find { it.id == flavor }

    /**
     * 是否官方渠道
     */
    @get:JvmName("getIsOfficialChannel")
    val isOfficialChannel: Boolean
        get() = StoreChannel.entries.find { it.id == flavor }.let { it == null || it == StoreChannel.WENTONG }

    fun isDebug(): Boolean = isDebug

    // Debug-only log lines (info and error level) that the report managers write on a failed request.
    fun isDebugI(msg: String) { if (isDebug) android.util.Log.i("BeanError", msg) }
    fun isDebugE(msg: String) { if (isDebug) android.util.Log.e("BeanError", msg) }

    fun isTeacher(): Boolean = isTeacher

    fun isUnion(): Boolean = isUnion

    fun setUnion(union: Boolean) {
        isUnion = union
    }

    fun setPushToken(token: String?) {
        pushToken = token
    }

    fun getFlavor(): String = flavor

    fun isOfficialChannel(): Boolean = isOfficialChannel

    /**
     * 是否全面屏: the long side of the screen is at least twice the short side
     */
    fun isFullScreen(): Boolean = Resources.getSystem().displayMetrics.run {
        maxOf(widthPixels, heightPixels) >= 2 * minOf(widthPixels, heightPixels)
    }
}
