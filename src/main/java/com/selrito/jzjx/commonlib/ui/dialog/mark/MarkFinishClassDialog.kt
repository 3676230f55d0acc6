/*
 * Shows a confirmation dialog driven by MarkVM's dialog state, reached through the caller's
 * ViewModelStoreOwner. The dialog appears only while both the class-enabled and show-finish-class
 * flags are true. Closing it sends DialogIntent.ShowFinishClass(false), and confirming sends
 * DialogIntent.ConfirmFinishClass. The view model then updates dialogState, and that change
 * decides whether the dialog stays on screen.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkFinishClassDialog(owner: ViewModelStoreOwner) {
    // When the owner has a default factory, its default creation extras are passed on so that
    // factory gets the same inputs it would have without this call. Any other owner gets empty
    // extras.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    // The view model is scoped to the given owner rather than the nearest one in composition.
    // Every composable that passes the same owner therefore shares one MarkVM and one dialogState.
    val viewModel: MarkVM = viewModel(viewModelStoreOwner = owner, extras = extras)
    // Collecting the flow recomposes this function on each state change. That is how a dispatched
    // intent hides or shows the dialog.
    val dialogState by viewModel.dialogState.collectAsState()

    // Both flags must hold. If either is false, nothing is composed and the dialog is removed.
    if (dialogState.isEnabledClass && dialogState.isShowFinishClass) {
        // Tapping outside is disabled. A back press still calls onDismissRequest, which has the
        // same effect as cancel.
        Dialog(
            onDismissRequest = { viewModel.dispatchDialog(DialogIntent.ShowFinishClass(false)) },
            properties = DialogProperties(
                dismissOnClickOutside = false
            )
        ) {
            // Modifier order matters here. The shadow is drawn with the rounded shape first, then
            // the white fill, and the padding comes last so the 16dp inset sits inside the white
            // card.
            Column(
                modifier = Modifier
                    .shadow(
                        4.dp,
                        shape = RoundedCornerShape(16.dp),
                    )
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "该小题已批阅完毕，\n是否进入下一小题进行批阅？",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                // Each button takes weight 1f, so both split the width left after the 16dp gap. On
                // a 280dp row, each button is 132dp wide.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    //取消
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                whiteF5,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                // Cancel only clears the show flag. It leaves isEnabledClass
                                // unchanged.
                                viewModel.dispatchDialog(DialogIntent.ShowFinishClass(false))
                            },
                        text = "取消",
                        color = fontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    //确认
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple(
                                enabled = true,
                                onClickLabel = null,
                                role = null,
                                time = 800L
                            ) {
                                // The confirm button uses clickIntervalNoRipple with a time of
                                // 800, unlike cancel. What happens next is decided by MarkVM's
                                // handling of ConfirmFinishClass.
                                viewModel.dispatchDialog(DialogIntent.ConfirmFinishClass)
                            },
                        text = "确定",
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
