/*
 * Shows a blocking warning dialog when the marking view model's remark-warning state says to show
 * it. The dialog lists each flagged question with its allowed score difference, then offers two
 * choices. Both choices send an intent to the same view model, carrying the same question list.
 * The dialog never closes itself: it disappears only when the view model clears isShow, because
 * the state is collected and recomposed here.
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
import androidx.compose.ui.text.buildAnnotatedString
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
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.ui.marking.BgBtn as bgBtn
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkRemarkWarnDialog(owner: ViewModelStoreOwner) {
    // The view model is scoped to the passed owner, so this dialog shares one MarkVM instance with
    // any other screen that resolves it from that owner. Owners that provide a default factory
    // also hand over their default creation extras, while all other owners get empty extras.
    val vm = viewModel<MarkVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    )
    // Collecting the flow as state makes every emission recompose this function, so flipping
    // isShow in the view model adds or removes the whole dialog.
    val state by vm.remarkWarnDialogState.collectAsState()
    if (state.isShow) {
        // The empty dismiss callback and the disabled back-press and outside-tap dismissal leave
        // the two buttons as the only way out.
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = Modifier
                    .shadow(4.dp, RoundedCornerShape(16.dp))
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = buildAnnotatedString {
                        // errScore is read with the same index as questionNumList, so it needs at
                        // least as many entries, or errScore[i] throws. For example, two flagged
                        // questions produce two warning lines followed by the closing question.
                        state.questionNumList.forEachIndexed { i, s ->
                            append(s.displayQuNumber())
                            // The trailing newline puts each question's warning on its own line,
                            // and the error value is formatted with scaleNumber(1) before being
                            // inserted.
                            append("正、复评误差值超过（${state.errScore[i].scaleNumber(1)}分），\n")
                        }
                        append("是否需要修改分值？")
                    },
                    color = fontTitleColor,
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                    textAlign = TextAlign.Center,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(bgBtn, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickIntervalNoRipple(time = 800L) {
                                // The keep button gives its click modifier an 800 ms interval,
                                // unlike the edit button, which uses clickNoRipple without one.
                                vm.dispatchMark(MarkIntent.KeepRemarkScore(state.questionNumList))
                            },
                        text = "保持当前分值",
                        color = fontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )

                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                // The whole flagged list is sent together, so the view model
                                // handles every listed question in one intent rather than one per
                                // question.
                                vm.dispatchMark(MarkIntent.EditRemarkScore(state.questionNumList))
                            },
                        text = "修改复评分值",
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
