/*
 * Flips the activity's requested orientation: from landscape it asks for portrait, and from
 * anything else it asks for sensor-driven landscape.
 */
package com.jalrenex.report.ui

import android.content.pm.ActivityInfo

internal class OrientationToggle(
    private val activity: TempRankNCEEActivity,
    private val isLandscape: Boolean
) : Function0<Unit> {
    override fun invoke() {
        activity.requestedOrientation = if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
