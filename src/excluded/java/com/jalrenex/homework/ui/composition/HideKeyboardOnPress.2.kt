/*
 * Holds a press handler that hides the software keyboard and clears focus when the user presses.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/*
 * ==========================================================
 *  按下时隐藏键盘并清除焦点
 * ==========================================================
 */
class HideKeyboardOnPress(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
) {
    /**
     * Runs as an extension on PressGestureScope and does not read offset; hide is skipped when
     * keyboard is null, and clearFocus(true) forces focus to be cleared.
     */
    suspend fun PressGestureScope.invoke(offset: Offset) {
        keyboard?.hide()
        focus.clearFocus(true)
    }
}
