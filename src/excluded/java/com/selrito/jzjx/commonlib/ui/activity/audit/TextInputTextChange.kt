/*
 * Writes each new text value into textState through AuditQuActivity.setTextInputText.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.runtime.MutableState

class TextInputTextChange(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        AuditQuActivity.setTextInputText(textState, text)
    }
}
