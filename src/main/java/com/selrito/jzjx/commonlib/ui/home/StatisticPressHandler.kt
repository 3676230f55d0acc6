/*
 * Handles a press by hiding the software keyboard when the controller is non-null, then clearing
 * focus. Scope and offset are not read, so every press acts the same.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class StatisticPressHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager
) {
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        keyboardController?.hide()
        focusManager.clearFocus()
    }
}
