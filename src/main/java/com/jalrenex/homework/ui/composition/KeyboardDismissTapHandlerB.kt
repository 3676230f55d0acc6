/*
 * Pointer input handler that hides the software keyboard, when a controller is present, and
 * force-clears focus at the start of every press detected by detectTapGestures.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardDismissTapHandlerB(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only onPress is supplied, so the work happens on pointer down whether or not the gesture
        // later completes as a tap.
        detectTapGestures(
            onPress = {
                keyboard?.hide()
                focus.clearFocus(force = true)
            },
        )
    }
}
