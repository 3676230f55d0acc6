/*
 * Shows a modal dialog over the MarkVM state, with a prompt and two buttons, but only when the VM
 * reports orientation 0 and both portrait-match flags are on. The only exits are a keep button or
 * back press, which clear the show flag, and a switch button, which confirms the match and then
 * asks for orientation 1.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.ui.marking.BgBtn as bgBtn
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * 竖屏适配对话框
 */
@Composable
fun MarkPortraitMatchDialog(
    owner: ViewModelStoreOwner,
) {
    // The VM comes from the caller's store, so any other screen using the same owner shares this
    // MarkVM and its state; the owner's default extras are used when it has them, otherwise empty
    // extras.
    val viewModel: MarkVM = viewModel(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    // Both flows are collected as state, so the dialog appears or disappears on recomposition
    // whenever either one emits.
    val state by viewModel.internalState.collectAsState()
    val dialog by viewModel.dialogState.collectAsState()
    // Nothing renders unless all three conditions hold; for example, with orientation 1 the dialog
    // stays hidden even if isShowPortraitMatch is true.
    if (state.orientation != 0 || !dialog.isEnabledPortraitMatch || !dialog.isShowPortraitMatch) return
    // Back press sends the same hide intent as the keep button; tapping outside does not dismiss.
    Dialog(
        onDismissRequest = {
            viewModel.dispatchDialog(DialogIntent.ShowPortraitMatch(false))
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        )
    ) {
        // A white card with a 16dp radius and a shadow; children are spaced 16dp apart and aligned
        // to the start.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(16.dp))
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "\u5f53\u524d\u56fe\u7247\u66f4\u9002\u5408\u7ad6\u5c4f\u6279\u9605\uff0c\u662f\u5426\u5207\u6362\u4e3a\u7ad6\u5c4f\u6a21\u5f0f\uff1f",
                color = fontTitleColor,
                fontSize = 14.sp
            )
            // The two buttons each get weight 1f, so they split the row width equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "\u4fdd\u6301\u6a2a\u5c4f",
                    modifier = Modifier
                        .weight(1f)
                        .background(bgBtn, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(enabled = true, onClickLabel = null, role = null, time = 800L) {
                            // Only the show flag is cleared here; orientation and the enabled flag
                            // are left as they are.
                            viewModel.dispatchDialog(DialogIntent.ShowPortraitMatch(false))
                        },
                    color = fontContentColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    "\u5207\u6362\u7ad6\u5c4f",
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(enabled = true, onClickLabel = null, role = null, time = 800L) {
                            // The confirm intent is sent before the orientation switch; if
                            // internalState then reports orientation 1, the guard above stops
                            // rendering the dialog.
                            viewModel.dispatchDialog(DialogIntent.ConfirmPortraitMatch)
                            viewModel.dispatchSetting(MarkSettingIntent.SwitchOrientation(1))
                        },
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
