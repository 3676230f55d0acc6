/*
 * Handles the keyboard action for the text field. A blank entry only shows a toast; otherwise the
 * soft keyboard is hidden and the text is passed to onSubmit.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.blankj.utilcode.util.ToastUtils

class TextInputSubmitAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val onSubmit: (text: String) -> Unit,
    private val textState: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // isBlank also counts whitespace-only text as empty, so such text never reaches onSubmit.
        if (AuditQuActivity.textInputText(textState).isBlank()) {
            ToastUtils.showShort("请输入拒绝原因")
        } else {
            keyboardController?.hide()
            onSubmit(AuditQuActivity.textInputText(textState))
        }
    }
}
