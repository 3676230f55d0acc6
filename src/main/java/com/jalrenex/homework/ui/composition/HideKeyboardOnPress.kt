/*
 * Press callback run with a PressGestureScope receiver that hides the software keyboard when a
 * controller exists and force-clears focus; the press offset is ignored.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardOnPress(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager,
) {
    suspend operator fun PressGestureScope.invoke(offset: Offset) {
        keyboard?.hide()
        // force = true clears focus even if the focused element would otherwise keep it.
        focus.clearFocus(force = true)
    }
}
