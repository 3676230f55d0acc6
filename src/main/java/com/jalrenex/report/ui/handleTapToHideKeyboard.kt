/*
 * Makes any press inside the pointer input area dismiss the software keyboard and clear focus.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun PointerInputScope.handleTapToHideKeyboard(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager
) {
    // onPress fires when each press starts, before it is recognised as a tap. With a null keyboard
    // controller, hiding is skipped but focus is still cleared.
    detectTapGestures(
        onPress = {
            keyboardController?.hide()
            focusManager.clearFocus()
        }
    )
}
