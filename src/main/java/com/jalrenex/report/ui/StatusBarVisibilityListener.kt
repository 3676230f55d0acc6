/*
 * Sets the shared state to false when the legacy visibility flags include FULLSCREEN and to true
 * otherwise.
 */
package com.jalrenex.report.ui

import android.view.View

import androidx.compose.runtime.MutableState

private class StatusBarVisibilityListener(private val isStatusBarVisible: MutableState<Boolean>)
    : View.OnSystemUiVisibilityChangeListener {
    /**
     * Infix and binds tighter than ==, so the fullscreen bit is masked first.
     */
    override fun onSystemUiVisibilityChange(visibility: Int) { isStatusBarVisible.value = visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0 }
}
