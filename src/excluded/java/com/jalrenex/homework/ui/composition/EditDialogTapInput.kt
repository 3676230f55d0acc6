/*
 * Handles an edit dialog's pointer input by running Compose tap detection and passing each press
 * to an EditDialogTapHandler.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class EditDialogTapInput(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each run of the detector gets a new handler that shares this object's keyboard
        // controller and focus manager.
        detectTapGestures(
            onPress = EditDialogTapHandler(keyboard, focus)
        )
    }
}
