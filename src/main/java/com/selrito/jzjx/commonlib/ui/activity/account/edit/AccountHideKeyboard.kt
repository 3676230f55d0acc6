/*
 * Press-gesture handler for the account screen that hides the soft keyboard through the controller
 * it is given.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * AccountScreen 中按下时收起软键盘。
 */
internal suspend fun PressGestureScope.accountHideKeyboard(
    controller: SoftwareKeyboardController?,
    offset: Offset
) {
    // With a null controller the ?. skips the call, so nothing happens and no exception is thrown.
    controller?.hide()
}
