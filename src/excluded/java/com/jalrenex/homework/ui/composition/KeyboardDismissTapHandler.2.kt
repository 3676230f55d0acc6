/*
 * Supplies a Compose pointer-input handler in which every detected press hides the soft keyboard
 * and clears focus, using the DismissKeyboardPress lambda.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class KeyboardDismissTapHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps looping over gestures until the pointer-input coroutine is
        // cancelled, and onPress fires at touch-down, before any tap is resolved.
        detectTapGestures(
            onPress = DismissKeyboardPress(keyboard, focus)
        )
    }
}
