/*
 * Sends log messages to Android's Log at five levels. Each one-argument method adds the fixed tag
 * and calls its two-argument twin, which passes the level constant to one private dispatcher.
 */
package com.selrito.jzjx.commonlib.utils

import android.util.Log

object LogUtil {

    private const val TAG = "JZJX_Teacher"

    @JvmStatic
    fun d(message: String?) {
        d(TAG, message)
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        printLog(tag, message, Log.DEBUG)
    }

    @JvmStatic
    fun i(message: String?) {
        i(TAG, message)
    }

    @JvmStatic
    fun i(tag: String, message: String?) {
        printLog(tag, message, Log.INFO)
    }

    @JvmStatic
    fun v(message: String?) {
        v(TAG, message)
    }

    @JvmStatic
    fun v(tag: String, message: String?) {
        printLog(tag, message, Log.VERBOSE)
    }

    @JvmStatic
    fun w(message: String?) {
        w(TAG, message)
    }

    @JvmStatic
    fun w(tag: String, message: String?) {
        printLog(tag, message, Log.WARN)
    }

    @JvmStatic
    fun e(message: String?) {
        e(TAG, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        printLog(tag, message, Log.ERROR)
    }

    private fun printLog(tag: String, message: String?, type: Int) {

        // A level other than the five handled here matches no branch, so nothing is logged.
        when (type) {
            // Kotlin's toString() on a null message returns the text "null", so a null message is
            // logged as that word.
            Log.VERBOSE -> Log.v(tag, message.toString())
            Log.DEBUG -> Log.d(tag, message.toString())
            Log.INFO -> Log.i(tag, message.toString())
            Log.WARN -> Log.w(tag, message.toString())
            Log.ERROR -> Log.e(tag, message.toString())
        }
    }

}
