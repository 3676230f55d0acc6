/*
 * A tap-gesture handler for pointerInput. When the keyboard controller is null, hiding is skipped
 * but focus is still cleared.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

// Hides the soft keyboard and clears focus on any press.
class TapDismissHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress runs on each first down, before a tap is confirmed, so presses that turn into
        // drags or long presses also dismiss.
        detectTapGestures(
            onPress = {
                keyboard?.hide()
                focusManager.clearFocus()
            },
        )
    }
}
