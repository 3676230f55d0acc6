/*
 * Pointer input handler that runs detectTapGestures and, on each press, hides the software
 * keyboard when a controller exists and force-clears focus.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardDismissTapHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress fires when the pointer goes down, before the gesture is known to be a tap or
        // long press, and no onTap is given, so releasing adds nothing.
        detectTapGestures(
            onPress = {
                keyboard?.hide()
                focus.clearFocus(true)
            }
        )
    }
}
