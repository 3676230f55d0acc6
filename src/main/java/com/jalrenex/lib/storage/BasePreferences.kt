/*
 * Wraps one private SharedPreferences file, opened once in the constructor under the given name,
 * behind typed get and set helpers for subclasses. Every setter opens its own editor and calls
 * apply, so the value is visible in memory at once and written to disk in the background. Getters
 * return the supplied default when the key is absent.
 */
package com.jalrenex.lib.storage

import android.content.Context
import android.content.SharedPreferences

abstract class BasePreferences(context: Context, name: String) {

    private val preferences: SharedPreferences

    init {
        // MODE_PRIVATE keeps the file readable only by this app, and any subclass passing the same
        // name shares the same file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    protected fun setInt(key: String, value: Int) {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    protected fun getInt(key: String, defValue: Int = 0): Int {
        return preferences.getInt(key, defValue)
    }

    protected fun setLong(key: String, value: Long) {
        val editor = preferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    protected fun getLong(key: String, defValue: Long = 0): Long {
        return preferences.getLong(key, defValue)
    }

    protected fun setFloat(key: String, value: Float) {
        val editor = preferences.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    protected fun getFloat(key: String, defValue: Float = 0f): Float {
        return preferences.getFloat(key, defValue)
    }

    protected fun setString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    protected fun getString(key: String, defValue: String? = null): String? {
        return preferences.getString(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    /**
     * Removes every key in this file, including keys written by any other subclass that uses the
     * same name.
     */
    protected fun clear() {
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }
}
