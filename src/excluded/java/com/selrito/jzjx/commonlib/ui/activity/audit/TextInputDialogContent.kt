/*
 * Draws a bottom input bar under a dimmed backdrop while visible, and resets focus, keyboard and
 * text while hidden. The caller passes the focus and keyboard handles, a shared text state and the
 * callbacks once, then calls invoke with the visible flag on each composition. While visible, the
 * text field reads and writes textDelegate and sends it through the Go action. A tap on the
 * backdrop calls onDismiss, and a tap on the mic icon calls onSwitchRecord.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.WhiteF9
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.widget.CustomTextFieldV2
import com.selrito.jzjx.commonlib.R

/**
 * textDelegate is a MutableState the caller holds too, so edits and the reset to empty are seen
 * outside this class.
 */
class TextInputDialogContent(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val onDismiss: () -> Unit,
    private val textDelegate: MutableState<String>,
    private val onSubmit: (String) -> Unit,
    private val dirty: Int,
    private val onSwitchRecord: () -> Unit
) {
    @Composable
    operator fun invoke(visible: Boolean) {
        // The hidden branch runs on every composition where visible is false, not only when the
        // bar closes, so focus, keyboard and text are reset again each time.
        if (visible) {
            // imePadding lifts the column above the soft keyboard, so the weighted backdrop
            // shrinks and the input row stays in view.
            Column(
                modifier = Modifier.imePadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Dimmed backdrop above the input; tapping it dismisses the dialog
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(Color(0x9925262D))
                        .clickNoRipple {
                            onDismiss()
                        }
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text and Go handlers are wrapped in remember keyed on their inputs, so
                    // they are rebuilt only when those inputs change. With singleLine false and
                    // maxLines 4, the field grows with its text up to four lines.
                    CustomTextFieldV2(
                        placeholder = "请输入拒绝原因",
                        text = textDelegate.value,
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                        onTextChange = remember(textDelegate) { textChangeAction(textDelegate) },
                        keyboardActions = KeyboardActions(
                            onGo = remember(
                                keyboardController,
                                onSubmit,
                                textDelegate
                            ) { textSubmitAction(keyboardController, onSubmit, textDelegate) }
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                        modifier = Modifier
                            .weight(1f)
                            .background(WhiteF9, RoundedCornerShape(4.dp))
                            .focusRequester(focusRequester),
                        fontSize = 14.sp,
                        singleLine = false,
                        maxLines = 4
                    )
                    // Color.Unspecified applies no tint, so the drawable keeps its own colours;
                    // with contentDescription null, accessibility services get no label for the
                    // icon.
                    Icon(
                        painter = painterResource(
                            id = R.drawable.ic_audit_mic
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickNoRipple { onSwitchRecord() },
                        tint = Color.Unspecified
                    )
                }
            }
            // focusRequester is attached to the text field in this same composition, and
            // SideEffect runs only after that composition is applied, so the focus request targets
            // a node that exists. The remembered effect object stays the same until focusRequester
            // or keyboardController changes.
            SideEffect(
                remember(focusRequester, keyboardController) {
                    requestFocusEffect(
                        focusRequester,
                        keyboardController
                    )
                }
            )
        } else {
            // keyboardController may be null, so the hide call on the next line is skipped in that
            // case.
            focusManager.clearFocus()
            keyboardController?.hide()
            // Emptying the text means any unsent reason is dropped, and the next opening shows the
            // placeholder.
            textDelegate.value = ""
        }
    }
}
