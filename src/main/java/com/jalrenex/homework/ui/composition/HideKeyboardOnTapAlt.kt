/*
 * Provides a pointer-input handler that hides the software keyboard and clears focus as soon as a
 * press begins on the attached area.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/*
 * ==========================================================
 *  按下时隐藏键盘并清除焦点
 * ==========================================================
 */
class HideKeyboardOnTapAlt(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress runs on the down event of each gesture, for as long as the pointer-input
        // coroutine stays active; a null keyboard means only focus is cleared, and the true
        // argument forces it.
        detectTapGestures(
            onPress = {
                keyboard?.hide()
                focus.clearFocus(true)
            }
        )
    }
}
