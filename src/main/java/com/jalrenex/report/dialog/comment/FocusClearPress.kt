/*
 * Clears focus through `focusManager` on a press, then hides the software keyboard if a controller
 * was supplied; `scope` and `offset` are not used.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class FocusClearPress(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
) {
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        focusManager.clearFocus()
        keyboard?.hide()
    }
}
