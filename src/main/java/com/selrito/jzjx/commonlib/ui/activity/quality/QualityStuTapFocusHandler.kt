/*
 * Pointer input handler that ends typing when the user presses anywhere in its area: each press
 * hides the soft keyboard, when a controller exists, and clears focus.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class QualityStuTapFocusHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onPress = {
            keyboardController?.hide()
            focusManager.clearFocus()
        })
    }
}
