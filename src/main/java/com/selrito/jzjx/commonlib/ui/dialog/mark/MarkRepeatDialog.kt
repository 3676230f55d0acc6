/*
 * Shows a modal prompt, driven by MarkVM's repeatDialogState, telling a teacher that all remaining
 * multi-review answers are ones they have already marked, and asking whether to keep marking. The
 * composable collects that state flow and renders only while it is both shown and enabled. The
 * continue button and the system dismiss request both send the same intent back to the view model,
 * which owns hiding the dialog. The exit button closes the hosting activity instead.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkRepeatDialog(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // The view model is scoped to the passed owner rather than the nearest one, so this dialog
    // shares a MarkVM instance and its state with other code using the same owner.
    val vm: MarkVM = viewModel(viewModelStoreOwner = owner)
    val repeatDialogState by vm.repeatDialogState.collectAsState()
    // Both flags must be true; if either is false, nothing is composed and no Dialog window
    // exists.
    if (repeatDialogState.isShow && repeatDialogState.enabled) {
        // A back press counts as continuing, because it sends ConfirmRepeatDialog. Taps outside
        // the card are ignored, so the dialog stays until the view model changes its state.
        Dialog(
            onDismissRequest = {
                vm.dispatchDialog(DialogIntent.ConfirmRepeatDialog)
            },
            properties = DialogProperties(dismissOnClickOutside = false)
        ) {
            Column(
                modifier = Modifier
                    .shadow(4.dp, shape = RoundedCornerShape(16.dp))
                    .background(Color.White, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "老师您好，原则上多评模式下每一份作答需要由不同的教师交叉批阅，目前剩余任务中均是您已批阅过的学生作答，但是您依然可以继续批阅，请问需要继续批阅吗？",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Exit button: it takes half the row width, matching the continue button
                    // through equal weights.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(whiteF5, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                // Finishing only happens when the composition context is a
                                // ComponentActivity. Under any other context the tap does nothing
                                // and the dialog stays visible.
                                if (context is ComponentActivity) {
                                    context.finish()
                                }
                            },
                        text = "退出",
                        color = fontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(vertical = 8.dp)
                            // Throttled: repeated taps within 800 ms are ignored
                            .clickIntervalNoRipple(time = 800L) {
                                // This is the same intent as the dismiss request, so the view
                                // model alone decides how the dialog state changes after
                                // confirmation.
                                vm.dispatchDialog(DialogIntent.ConfirmRepeatDialog)
                            },
                        text = "继续",
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
