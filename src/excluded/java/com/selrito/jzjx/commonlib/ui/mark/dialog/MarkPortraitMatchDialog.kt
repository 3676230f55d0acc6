/*
 * Shows a modal prompt offering to switch marking to portrait, drawn only while the shared MarkVM
 * reports orientation 0 and its hint state has the portrait-match hint both enabled and flagged
 * for showing. The dialog keeps no state of its own: every exit goes through an intent dispatched
 * to the VM, and the dialog disappears only when the state flows it collects change. Back press
 * and the decline button both send ShowPortraitMatch(false), while confirming sends
 * ConfirmPortraitMatch followed by a SwitchOrientation setting intent.
 */
package com.selrito.jzjx.commonlib.ui.mark.dialog

import android.content.res.Configuration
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.drive.mark.HintIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.ui.marking.BgBtn as bgBtn
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkPortraitMatchDialog() {
    // The cast throws ClassCastException when the composition's context is not itself a
    // ComponentActivity, such as a wrapped context.
    val activity = LocalContext.current as ComponentActivity
    // Passing the activity as the store owner makes this the activity-scoped MarkVM instance, not
    // one tied to a nearer owner such as a navigation entry.
    val vm: MarkVM = viewModel(MarkVM::class.java, activity)
    val state by vm.internalState.collectAsState()
    val hintState by vm.hintState.collectAsState()
    // All three checks must pass; if any becomes false on recomposition, the Dialog leaves
    // composition.
    if (state.orientation == 0 && hintState.isEnabledPortraitMatch && hintState.isShowPortraitMatch) {
        // Back press reaches onDismissRequest but an outside tap does not, so the prompt closes
        // only through back or one of the buttons.
        Dialog(
            onDismissRequest = { vm.dispatchHint(HintIntent.ShowPortraitMatch(false)) },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = true
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp))
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "当前图片更适合竖屏批阅，是否切换为竖屏模式？", color = fontTitleColor, fontSize = 14.sp)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight 1f, so they split the row width equally after the
                    // 16dp gap.
                    Text(
                        text = "保持横屏",
                        modifier = Modifier
                            .weight(1f)
                            .background(bgBtn, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple(time = 800L) {
                                // Declining sends the same intent as onDismissRequest, so back
                                // press and this button end in the same state.
                                vm.dispatchHint(HintIntent.ShowPortraitMatch(false))
                            },
                        color = fontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "切换竖屏",
                        modifier = Modifier
                            .weight(1f)
                            .background(themeColor, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple(time = 800L) {
                                // The hint intent is dispatched before the setting intent with the
                                // platform's ORIENTATION_PORTRAIT value, and the dialog stays
                                // visible until the resulting state fails the condition above.
                                vm.dispatchHint(HintIntent.ConfirmPortraitMatch)
                                vm.dispatchSetting(MarkSettingIntent.SwitchOrientation(Configuration.ORIENTATION_PORTRAIT))
                            },
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
