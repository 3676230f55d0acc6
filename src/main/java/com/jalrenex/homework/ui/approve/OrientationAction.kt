/*
 * Flips the screen orientation: portrait when the screen is currently landscape, sensor landscape
 * otherwise.
 */
package com.jalrenex.homework.ui.approve

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

/** 屏幕方向 [isLandscape]:传入屏幕目前是横屏模式 */
internal class OrientationAction(private val activity: Activity?, private val isLandscape: Boolean) : () -> Unit {
    override fun invoke() {
        // With a null activity the call does nothing.
        activity?.let { it.requestedOrientation = if (isLandscape) SCREEN_ORIENTATION_PORTRAIT else SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
    }
}
