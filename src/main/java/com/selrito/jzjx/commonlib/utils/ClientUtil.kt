/*
 * Tells which build is running by checking whether the app's package name contains a marker
 * substring: "teacher" for the teacher client, "test" for the test server.
 */
package com.selrito.jzjx.commonlib.utils

import com.blankj.utilcode.util.AppUtils

object ClientUtil {

    /**
     * 判断是否是老师端
     */
    fun isTeacher(): Boolean {
        val packageName = AppUtils.getAppPackageName()
        return packageName.contains("teacher")
    }

    /**
     * 是否是测试服
     */
    fun isDebug(): Boolean {
        val packageName = AppUtils.getAppPackageName()
        return packageName.contains("test")
    }
}
