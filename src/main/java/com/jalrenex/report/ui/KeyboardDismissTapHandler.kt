/*
 * Tap handler for a pointer-input modifier that hides the software keyboard and clears focus.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardDismissTapHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress runs as soon as a press starts, before the tap completes. When there is no
        // keyboard controller, only focus is cleared.
        detectTapGestures(onPress = {
            keyboardController?.hide()
            focusManager.clearFocus()
        })
    }
}
