package com.jalrenex.lib.bean

/**
 * The envelope of every server answer: code 0 is success, anything else carries the reason in msg.
 * Each response bean extends it and declares its own data. A fresh BaseData (code -1) is what the
 * error paths serialise and fill with msg, so it never reads as a success.
 */
open class BaseData {
    var code: Int = -1
    var msg: String = ""

    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean
        get() = code == 0

    fun isSuccess(): Boolean = code == 0
}
