/*
 * Focuses the text field, then shows the soft keyboard when a controller is available.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

class TextInputFocusAction(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        // The requester must already be attached through Modifier.focusRequester, or this call
        // throws.
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
