package com.jalrenex.lib.util.extension

import android.os.Bundle

/**
 * 根据键值获得kv对的整型值，若不存在返回null
 * @param key 键名
 * @return Int? 整型 null
 */
fun Bundle?.getIntOrNull(key: String): Int? {
    var extra: Int? = null
    if (this != null) {
        // -9999 marks a missing key, so a stored value of -9999 is also returned as null.
        val tempValue = getInt(key, -9999)
        if (tempValue != -9999)
            extra = tempValue
    }
    return extra
}

/**
 * 根据键值获得kv对的长整型值，若不存在返回null
 * @param key 键名
 * @return Long? 长整型 null
 */
fun Bundle?.getLongOrNull(key: String): Long? {
    var extra: Long? = null
    if (this != null) {
        // The same -9999 sentinel applies here, so a stored -9999L reads back as null.
        val tempValue = getLong(key, -9999)
        if (tempValue != -9999L)
            extra = tempValue
    }
    return extra
}
