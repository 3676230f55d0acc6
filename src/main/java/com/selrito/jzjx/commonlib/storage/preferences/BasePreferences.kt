/*
 * Wraps one private SharedPreferences file, named by the subclass, in protected typed getters and
 * setters, so subclasses expose only their own keys. Every setter opens its own editor, writes one
 * key and calls apply(). The in-memory value changes at once, and the disk write happens in the
 * background.
 */
package com.selrito.jzjx.commonlib.storage.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * ## SharedPreference数据存储 (基类) ##
 */
abstract class BasePreferences(context: Context, name: String) {

    /**
     * Any instance built with the same name reads and writes the same file.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    protected fun setInt(key: String, value: Int) {
        preferences.edit().run {
            putInt(key, value)
            apply()
        }
    }

    protected fun getInt(key: String, defValue: Int = 0) = preferences.getInt(key, defValue)


    protected fun setLong(key: String, value: Long) {
        preferences.edit().run {
            putLong(key, value)
            apply()
        }
    }

    protected fun getLong(key: String, defValue: Long = 0) = preferences.getLong(key, defValue)


    protected fun setFloat(key: String, value: Float) {
        preferences.edit().run {
            putFloat(key, value)
            apply()
        }
    }

    protected fun getFloat(key: String, defValue: Float = 0f) = preferences.getFloat(key, defValue)


    /**
     * A null value removes the key, so a later getString returns the caller's default.
     */
    protected fun setString(key: String, value: String?) {
        preferences.edit().run {
            putString(key, value)
            apply()
        }
    }

    protected fun getString(key: String, defValue: String? = null): String? =
        preferences.getString(key, defValue)


    protected fun setBoolean(key: String, value: Boolean) {
        preferences.edit().run {
            putBoolean(key, value)
            apply()
        }
    }

    protected fun getBoolean(key: String, defValue: Boolean) =
        preferences.getBoolean(key, defValue)


    /**
     * Removes every key in this file only.
     */
    protected fun clear() {
        preferences.edit().run {
            clear()
            apply()
        }
    }
}
