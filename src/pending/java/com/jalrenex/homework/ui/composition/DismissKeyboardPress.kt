package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * The press handler that hides the keyboard and drops focus; the press scope and offset are unused,
 * every press dismisses regardless of position.
 */
fun DismissKeyboardPress(
    keyboard: SoftwareKeyboardController?,
    focus: FocusManager
): suspend PressGestureScope.(Offset) -> Unit = {
    keyboard?.hide()
    // Passing true forces focus off even if the focused node would refuse to give it up.
    focus.clearFocus(true)
}
