/*
 * Debug-only logging helpers. Each function is inline and calls messageBuilder only when
 * ClientUtil.isDebug() is true; otherwise the message is neither built nor logged.
 */
package com.jalrenex.lib.util

import android.util.Log

object LogUtil

inline fun logInfo(key: String, messageBuilder: () -> String) {
    if (ClientUtil.isDebug()) Log.i(key, messageBuilder())
}

inline fun logDebug(key: String, messageBuilder: () -> String) {
    if (ClientUtil.isDebug()) Log.d(key, messageBuilder())
}

inline fun logError(key: String, messageBuilder: () -> String) {
    if (ClientUtil.isDebug()) Log.e(key, messageBuilder())
}

inline fun logWarn(key: String, messageBuilder: () -> String) {
    if (ClientUtil.isDebug()) Log.w(key, messageBuilder())
}

inline fun logVerbose(key: String, messageBuilder: () -> String) {
    if (ClientUtil.isDebug()) Log.v(key, messageBuilder())
}
