/*
 * Shows a modal completion dialog whose visibility and text come from the dialogState of a MarkVM
 * fetched through the supplied owner. It renders only while isShowFinish is true, shows
 * finishMessage in a white rounded card, and hands control back through onExit when the confirm
 * button is tapped.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/*****************************************\
 *                                       *
 *  @Description:
 *  标记-完成-dialog
 *
 \*****************************************/

@Composable
fun MarkFinishDialog(owner: ViewModelStoreOwner, onExit: () -> Unit) {
    // Passing the owner explicitly returns the MarkVM instance held by that owner, so this dialog
    // reads the same state that other composables using the same owner dispatch into.
    val vm = viewModel<MarkVM>(viewModelStoreOwner = owner)
    // collectAsState triggers recomposition on each dialogState emission, so the visibility check
    // and message below follow the latest state.
    val state = vm.dialogState.collectAsState()
    // When the flag is false, nothing is emitted and the Dialog leaves composition.
    if (state.value.isShowFinish) {
        // Back presses and outside taps are both disabled, so in normal use the confirm button is
        // the way out rather than this dismiss callback.
        Dialog(
            onDismissRequest = { vm.dispatchDialog(DialogIntent.ShowFinish(false)) },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            )
        ) {
            Column(
                modifier = Modifier
                    .shadow(4.dp, shape = RoundedCornerShape(16.dp))
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = state.value.finishMessage,
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                Text(
                    text = "确定",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(time = 800L) {
                            // The button calls only onExit and does not dispatch
                            // ShowFinish(false), so isShowFinish stays true unless the caller or
                            // another dispatch resets it.
                            onExit()
                        },
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
