/*
 * Resolves an activity class by name on every access; Class.forName throws ClassNotFoundException
 * if it is missing.
 */
package com.jalrenex.lib

object LegacyActivities {
    val hwkStuActivity: Class<*>
        get() = Class.forName("com.selrito.jzjx.student.ui.activity.HwkActivity")
}
