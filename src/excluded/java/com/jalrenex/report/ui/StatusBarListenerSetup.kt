/*
 * Registers a decor-view listener that feeds status bar visibility changes into a shared Compose
 * state, choosing the listener type by platform level.
 */
package com.jalrenex.report.ui

import android.os.Build
import android.view.View
import androidx.compose.runtime.MutableState

class StatusBarListenerSetup(
    private val activity: TempRankNCEEActivity,
    private val isStatusBarVisible: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Android 11 (API 30) and later report visibility through window insets, while older
        // versions use the deprecated system UI visibility callback; if the window is absent,
        // nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window?.decorView?.setOnApplyWindowInsetsListener(
                StatusBarInsetsListener(isStatusBarVisible)
            )
        } else {
            @Suppress("DEPRECATION")
            activity.window?.decorView?.setOnSystemUiVisibilityChangeListener(
                StatusBarVisibilityListener(isStatusBarVisible)
            )
        }
    }
}
