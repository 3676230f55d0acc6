/*
 * Shows a bottom text-entry dialog for adding a string mark and turns confirmed text into a
 * MarkDrawable.StringText. It keeps no state of its own: whether it is shown, the text, the
 * position percentages and the font scale all come from the activity-scoped MarkVM's
 * inputDialogState. User actions go back to the VM as InputDialogIntent values. Focus and keyboard
 * are driven by an effect that reacts to the isShow flag. Every close path also clears focus and
 * hides the keyboard.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.drive.mark.InputDialogIntent
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 输入框弹框。
 */
@Composable
fun LegacyInputDialog(
    onConfirm: (MarkDrawable.StringText) -> Unit
) {
    val context = LocalContext.current
    // The context must be a ComponentActivity or this cast throws. Scoping the VM to the activity
    // returns the same MarkVM instance other activity-scoped composables get, which is how isShow
    // and the position are set elsewhere.
    val vm: MarkVM = viewModel(context as ComponentActivity)
    val inputState by vm.inputDialogState.collectAsState()
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // The requester is remembered so it survives recompositions and stays attached to the
    // TextField across show and hide cycles.
    val focusRequester = remember { FocusRequester() }

    // 监听 isShow 状态的变化
    LaunchedEffect(inputState.isShow) {
        // The effect restarts each time isShow flips. If it flips back to false before the delays
        // finish, the restart cancels the pending child launch, so a stale focus request never
        // fires.
        if (inputState.isShow) {
            // 当 isShow=true 时，延迟请求焦点并显示键盘
            launch {
                // The wait gives the Dialog window time to compose and attach focusRequester to
                // the TextField, because requesting focus on an unattached requester fails.
                delay(200)
                focusRequester.requestFocus()
                delay(500)
                // The keyboard is shown 700 ms after isShow turns true: 200 ms before the focus
                // request plus this 500 ms.
                keyboard?.show()
            }
        } else {
            // 当 isShow=false 时，清除焦点并隐藏键盘
            focus.clearFocus()
            // This runs on the initial composition too, when isShow starts false, and then only
            // clears focus that may not exist.
            keyboard?.hide()
        }
    }
    // The handler is enabled only while the dialog is shown, so back presses pass through normally
    // otherwise.
    BackHandler(enabled = inputState.isShow, onBack = remember(focus, keyboard, vm) {
        {
            focus.clearFocus()
            keyboard?.hide()
            vm.dispatchInput(InputDialogIntent.ShowInputDialog(false))
        }
    })
    if (inputState.isShow) {
        // With usePlatformDefaultWidth false, the dialog can fill the whole screen, which the
        // full-size Column below relies on.
        Dialog(
            onDismissRequest = remember(vm, focus, keyboard) {
                {
                    vm.dispatchInput(InputDialogIntent.ShowInputDialog(false))
                    focus.clearFocus()
                    keyboard?.hide()
                }
            },
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true)
        ) {
            // A weighted Spacer on top pushes the input row to the bottom of the dialog.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 上半部分透明占位
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickIntervalNoRipple(time = 800L) {
                        // Tapping the empty upper area dismisses without confirming, so any typed
                        // text is not turned into a mark.
                        vm.dispatchInput(InputDialogIntent.ShowInputDialog(false))
                        focus.clearFocus()
                        keyboard?.hide()
                    })
                // 输入框和按钮区域
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field is fully controlled. Typed text appears only after the VM updates
                    // inputDialogState and this recomposes.
                    val value = inputState.value
                    // The key includes inputState, so the Done action is rebuilt on every
                    // keystroke and always reads the latest value and position.
                    val onDone = remember(inputState, onConfirm, vm, focus, keyboard) {
                        KeyboardActions(onDone = {
                            val xPercent = inputState.xPercent
                            val yPercent = inputState.yPercent
                            if (inputState.value.isNotBlank() && xPercent != null && yPercent != null) {
                                // Confirming needs non-blank text and both percentages set. For
                                // example, input "   " or a null yPercent does nothing and the
                                // dialog stays open. A null fontScale falls back to 2.0.
                                onConfirm(
                                    MarkDrawable.createStringText(
                                        content = inputState.value,
                                        fontScale = inputState.fontScale ?: 2.0,
                                        xPercent = xPercent,
                                        yPercent = yPercent,
                                    )
                                )
                                // ConfirmInput is sent after onConfirm has received the mark,
                                // while the current state is still in hand.
                                vm.dispatchInput(InputDialogIntent.ConfirmInput)
                                focus.clearFocus()
                                keyboard?.hide()
                            }
                        })
                    }
                    // Transparent indicator colors remove the TextField underline in both the
                    // focused and unfocused states.
                    val colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        cursorColor = MaterialTheme.colorScheme.primary
                    )
                    // The handler is keyed only on vm, so typing does not create a new lambda each
                    // time.
                    val onValueChange = remember(vm) {
                        { text: String ->
                            vm.dispatchInput(InputDialogIntent.InputText(text))
                        }
                    }
                    // The focusRequester modifier is what lets the show effect move focus here.
                    TextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(focusRequester)
                            .focusable(true),
                        placeholder = { Text(text = "输入文字备注", style = MaterialTheme.typography.labelLarge) },
                        keyboardActions = onDone,
                        singleLine = true,
                        colors = colors
                    )
                    // The check icon repeats the Done action's validation and dispatch order, so
                    // tapping it and pressing IME Done behave the same.
                    Icon(
                        painter = painterResource(com.selrito.jzjx.commonlib.R.drawable.ic_tool_correct),
                        modifier = Modifier
                            .size(24.dp)
                            .clickIntervalNoRipple(time = 800L) {
                                val xPercent = inputState.xPercent
                                val yPercent = inputState.yPercent
                                if (inputState.value.isNotBlank() && xPercent != null && yPercent != null) {
                                    onConfirm(
                                        MarkDrawable.createStringText(
                                            content = inputState.value,
                                            fontScale = inputState.fontScale ?: 2.0,
                                            xPercent = xPercent,
                                            yPercent = yPercent,
                                        )
                                    )
                                    vm.dispatchInput(InputDialogIntent.ConfirmInput)
                                    focus.clearFocus()
                                    keyboard?.hide()
                                }
                            },
                        contentDescription = null,
                        tint = fontTitleColor
                    )
                    // Together with the row's 16 dp spacing, this leaves 32 dp between the icon
                    // and the right edge.
                    Spacer(Modifier.width(16.dp))
                }
            }
        }
    }
}
