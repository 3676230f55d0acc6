/*
 * Copies status bar visibility from each incoming set of window insets into a Compose state that
 * composables can read.
 */
package com.jalrenex.report.ui

import android.view.View
import android.view.WindowInsets

import androidx.compose.runtime.MutableState

private class StatusBarInsetsListener(private val isStatusBarVisible: MutableState<Boolean>)
    : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsets): WindowInsets {
        isStatusBarVisible.value =
            windowInsets.isVisible(WindowInsets.Type.statusBars())
        // The insets are passed on unchanged, not consumed.
        ;return windowInsets
    }
}
