/*
 * Hides the status bar half a second after being called, but only in landscape while the bar is
 * currently shown.
 */
package com.jalrenex.report.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun autoHideStatusBar(
    isLandscapeValue: Boolean,
    isStatusBarVisible: MutableState<Boolean>
) {
    if (isLandscapeValue && readStatusBarVisible(isStatusBarVisible)) {
        // The delay is cancellable, so cancelling the calling coroutine first leaves the bar
        // visible.
        delay(500)
        setStatusBarVisible(isStatusBarVisible, false)
    }
}
