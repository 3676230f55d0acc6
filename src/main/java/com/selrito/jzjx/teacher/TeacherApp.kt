/*
 * Application class for the teacher build: after the base application's startup, it initialises
 * the shared constants with this package name and sets the HTTP version string.
 */
package com.selrito.jzjx.teacher

import com.jalrenex.lib.network.HttpConstants
import com.selrito.jzjx.commonlib.JZJXApplication
import com.selrito.jzjx.commonlib.utils.Constants

class TeacherApp : JZJXApplication() {
    override fun getAppTag(): String {
        return "TeacherApp"
    }

    override fun onCreate() {
        super.onCreate()
        Constants.initAllConstants(0, "com.selrito.jzjx.teacher")
        HttpConstants.version = "1367"
    }
}
