package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

class DismissKeyboardPress(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
) : suspend PressGestureScope.(Offset) -> Unit {
    /**
     * The press scope and offset are unused; every press dismisses regardless of position.
     */
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        keyboard?.hide()
        // Passing true forces focus off even if the focused node would refuse to give it up.
        focus.clearFocus(true)
    }
}
