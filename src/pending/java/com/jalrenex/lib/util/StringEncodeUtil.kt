package com.jalrenex.lib.util

import java.nio.charset.Charset

object StringEncodeUtil {
    /** The GBK bytes of [ch], or null where the platform has no GBK charset. */
    fun getGBKEncode(ch: Char): ByteArray? {
        if (!Charset.isSupported("GBK")) return null
        return ch.toString().toByteArray(Charset.forName("GBK"))
    }
}
