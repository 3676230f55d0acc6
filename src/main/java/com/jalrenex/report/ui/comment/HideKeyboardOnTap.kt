package com.jalrenex.report.ui.comment

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Clears focus and hides the soft keyboard as soon as the area is pressed.
 */
internal suspend fun PointerInputScope.hideKeyboardOnTap(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?
): Unit = detectTapGestures(
    onPress = {
        focusManager.clearFocus()
        keyboard?.hide()
    }
)
