/*
 * Clears focus and hides the keyboard on any press inside the pointer input area it is installed
 * on.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Clear focus on press outside.
 *
 * 按下空白区域时清除焦点。
 */
class TapClearFocusHandler(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?
) {
    suspend fun PointerInputScope.handleTaps() {
        // onPress fires as soon as the pointer goes down, before any tap completes. When keyboard
        // is null, only focus is cleared.
        detectTapGestures(
            onPress = {
                focusManager.clearFocus()
                keyboard?.hide()
            }
        )
    }
}
