/*
 * Hides the soft keyboard, if there is one, and then clears focus when a press begins, ignoring
 * the pressed offset.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ScoreEditTapHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager,
) : suspend PressGestureScope.(Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        keyboard?.hide()
        // Passing true forces focus to clear even when the focused element would keep it.
        focus.clearFocus(true)
    }
}
