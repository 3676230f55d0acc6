/*
 * Checks whether the app may post notifications and opens the system screen where the user can
 * turn them on, with a fallback for older Android versions.
 */
package com.jalrenex.lib.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    fun isEnabled(context: Context?): Boolean {
        if (context == null) {
            logInfo("NotifyWTF") {
                "null"
            }
            return false
        }
        // Any exception from the notification manager is logged and treated as notifications being
        // disabled, so callers always get a boolean.
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (ex: Exception) {
            logInfo("NotifyWTF") {
                ex.toString()
            }
            false
        }
    }

    fun startNotificationSettings(context: Context?) {
        val intent = Intent()
        // Android O and later uses the public settings constants; older versions get the same
        // action as a raw string plus package and uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context?.packageName)
            intent.putExtra("app_uid", context?.applicationInfo?.uid)
        }
        // The context may not be an Activity, so the activity must start in a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

}
