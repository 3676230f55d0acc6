/*
 * Provides a pointer-input handler that hides the software keyboard and clears focus when a press
 * starts anywhere in the area it is attached to.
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
class HideKeyboardOnTap(
    private val keyboard: SoftwareKeyboardController?,
    private val focus: FocusManager
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps handling gestures until its coroutine is cancelled, and onPress
        // fires on the down event, before any tap is recognised; hide is skipped when keyboard is
        // null, and clearFocus(true) forces focus to clear.
        detectTapGestures(
            onPress = {
                keyboard?.hide()
                focus.clearFocus(true)
            }
        )
    }
}
