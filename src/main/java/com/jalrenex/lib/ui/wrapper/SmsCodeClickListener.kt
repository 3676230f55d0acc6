/*
 * Click handler that requests focus on the given target and then shows the soft keyboard, if a
 * controller was given.
 */
package com.jalrenex.lib.ui.wrapper

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

class SmsCodeClickListener(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?
) : () -> Unit {
    override fun invoke() {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

}
