/*
 * Press-gesture handler for the new-password screen that hides the soft keyboard through the
 * controller it is given.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 新密码页中按下时收起软键盘。
 */
internal suspend fun PressGestureScope.newPasswordHideKeyboard(
    controller: SoftwareKeyboardController?,
    offset: Offset
) {
    // With a null controller the ?. skips the call, so nothing happens and no exception is thrown.
    controller?.hide()
}
