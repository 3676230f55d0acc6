/*
 * Moves the user to the login or home screen from wherever the app currently is. Each method takes
 * the top activity as the intent's origin and resolves the target screen by class name at runtime,
 * so a missing class throws ClassNotFoundException. The exit methods then finish every open
 * activity whose class differs from the target, leaving only that screen.
 */
package com.jalrenex.lib.util

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils

object OfflineUtil {
    fun exitToLogin(isAccount: Boolean = true) {
        val activity = ActivityUtils.getTopActivity()
        // Teachers always go to the account login; students go to account login when isAccount is
        // true and to phone login otherwise.
        val target = if (ClientUtil.isTeacher()) {
            Class.forName("com.selrito.jzjx.teacher.ui.activity.login.LoginActivity")
        } else {
            if (isAccount) {
                Class.forName("com.selrito.jzjx.student.ui.activity.login.LoginActivity")
            } else {
                Class.forName("com.selrito.jzjx.student.ui.activity.login.LoginPhoneActivity")
            }
        }
        ActivityUtils.startActivity(Intent(activity, target))
        // 移除其他Act
        ActivityUtils.getActivityList().forEach {
            // The check compares classes, so any already open instance of the target screen is
            // kept as well.
            if (it.javaClass != target) {
                it.finish()
            }
        }
    }

    /**
     * Opens login without closing other screens, passing "mode" and, only when it is not null,
     * "account".
     */
    fun gotoLogin(mode: Int = 0, account: String? = null) {
        val activity = ActivityUtils.getTopActivity()
        val target = if (ClientUtil.isTeacher()) {
            Class.forName("com.selrito.jzjx.teacher.ui.activity.login.LoginActivity")
        } else {
            Class.forName("com.selrito.jzjx.student.ui.activity.login.LoginActivity")
        }
        val intent = Intent(activity, target)
        val bundle = Bundle().apply {
            putInt("mode", mode)
            account?.let {
                putString("account", it)
            }
        }
        intent.putExtras(bundle)
        ActivityUtils.startActivity(intent)
    }

    fun exitToMain() {
        val activity = ActivityUtils.getTopActivity()
        val target = Class.forName("com.selrito.jzjx.commonlib.ui.home.HomeActivity")
        ActivityUtils.startActivity(Intent(activity, target))
        ActivityUtils.getActivityList().forEach {
            if (it.javaClass != target) {
                it.finish()
            }
        }
    }

}
