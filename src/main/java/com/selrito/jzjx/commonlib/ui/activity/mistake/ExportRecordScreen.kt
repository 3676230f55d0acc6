/*
 * Shows the mistake-export records held by the view model, with one card per record and an empty
 * view when there are none. Each card's footer depends on the record's status: a share button, a
 * failure notice or a progress animation. Deleting is a two-step intent flow. The trash icon
 * dispatches ShowDeleteDialog(true, id), DeleteDialog appears while deleteState.isShow is true,
 * and confirming dispatches ConfirmDelete. The screen reads recordList and deleteState and changes
 * nothing directly; every action goes through dispatchFilter.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController

import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.LottieForever
import com.jalrenex.lib.util.ShareUtil
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportEntity
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportIntent
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeExportViewModel

/**
 * 导出记录
 */
@Composable
fun ExportRecordScreen(navController: NavHostController) {
    // Read from the composition local; DeleteDialog reads the same local within this composition,
    // so both work on the same view model instance.
    val vm = LocalMistakeExportViewModel.current
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each card's callbacks receive the card's own entity, so delete and share always act
            // on the record that was tapped.
            items(vm.recordList) {
                ExportItem(
                    it, {
                        // ConfirmDelete carries no id, so the later deletion relies on the id sent
                        // here when the dialog is opened.
                        vm.dispatchFilter(MistakeExportIntent.ShowDeleteDialog(true, it.id))
                    }) { it ->
                    // Shares the exported file's link, as the share page does after an export.
                    ShareUtil.share(context, it.link)
                }
            }
        }

        // Drawn inside the same Box as the list; with no records the LazyColumn stays composed but
        // has no items, so only the empty view is visible.
        if (vm.recordList.isEmpty()) {
            EmptyView()
        }
    }

    // Always composed; the dialog decides for itself whether to show by reading deleteState.
    // Cancelling sends ShowDeleteDialog(false) with no id.
    DeleteDialog(onCancel = { vm.dispatchFilter(MistakeExportIntent.ShowDeleteDialog(false)) }) {
        vm.dispatchFilter(MistakeExportIntent.ConfirmDelete)
    }
}

/**
 * Renders one record as a white rounded card: name with a delete icon, then the time, then a
 * footer chosen by status.
 */
@Composable
internal fun ExportItem(
    entity: MistakeExportEntity,
    onDelete: (MistakeExportEntity) -> Unit,
    onShare: (MistakeExportEntity) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the icon does not use, so a long name wraps
            // and the delete icon stays at the row's right end.
            Text(
                text = entity.name,
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                style = MaterialTheme.typography.titleMedium
            )
            // The icon has no content description, so accessibility services announce nothing for
            // it. A tap passes the whole entity to onDelete, and the caller reads only its id.
            Icon(painter = painterResource(R.drawable.ic_search_delete),
                contentDescription = null,
                modifier = Modifier.size(16.dp).clickNoRipple {
                    onDelete(entity)
                },
                tint = fontContentColor
            )
        }

        Text(
            text = entity.time,
            color = fontContentColor,
            style = MaterialTheme.typography.bodyMedium
        )

        // Status 1 means ready to share and 2 means generation failed. Any other value, such as 0
        // or an unknown code, falls to the in-progress branch, so an unexpected status looks like
        // "still generating" rather than an error.
        when (entity.status) {
            1 -> {
                // align(End) pushes the pill to the right of the card. The click modifier comes
                // after the padding, so only the text area inside the padding reacts to taps, not
                // the pill's coloured margin.
                Text(
                    text = "分享",
                    modifier = Modifier.align(Alignment.End)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickIntervalNoRipple {
                            onShare(entity)
                        },
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
            }


            2 -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Failure shows text plus an error icon, both tinted accent0, and offers no
                    // retry or share action.
                    Text(
                        text = "生成失败！",
                        color = accent0,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_toast_error),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = accent0
                    )
                }
            }


            else -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "生成中",
                        color = fontContentColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Plays the progress animation from the given asset in a 120×10 dp strip. It
                    // keeps playing until the record's status changes and the card recomposes into
                    // another branch.
                    LottieForever(
                        Modifier.size(120.dp, 10.dp),
                        "lottie/mistake_export_progress.json"
                    )
                }
            }
        }
    }
}

/**
 * Confirmation dialog for removing one export record. Visibility and loading come from
 * deleteState, and the buttons only call the lambdas they are given.
 */
@Composable
private fun DeleteDialog(onCancel: () -> Unit, onConfirm: () -> Unit) {
    val vm = LocalMistakeExportViewModel.current
    // collectAsState makes the dialog recompose whenever the view model emits a new delete state,
    // including the switch between the loading and idle buttons.
    val state by vm.deleteState.collectAsState()
    if (state.isShow) {
        // Back press dismisses through the same ShowDeleteDialog(false) intent as the cancel
        // button. Outside taps are ignored, so a stray touch cannot close it mid-delete.
        Dialog(
            onDismissRequest = { vm.dispatchFilter(MistakeExportIntent.ShowDeleteDialog(false)) },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = "提示",
                    color = fontTitleColor,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = "确认从导出记录中删除？",
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // As with the share pill, the click modifier follows the padding, so the
                    // tappable area is the inner text region of the button.
                    Text(
                        text = "取消",
                        modifier = Modifier.weight(1f)
                            .background(whiteF7, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                onCancel()
                            },
                        color = fontContentColor,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // While loading, the confirm button is replaced by a label with no click
                    // handler, so ConfirmDelete cannot be sent twice during one deletion. Cancel
                    // stays tappable. The dialog remains until deleteState reports isShow false.
                    if (state.loadingState == LoadingState.LOADING) {
                        Text(
                            text = "正在删除",
                            modifier = Modifier.weight(1f)
                                .background(whiteF7, CircleShape)
                                .padding(vertical = 8.dp),
                            color = fontContentColor,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        Text(
                            text = "确定",
                            modifier = Modifier.weight(1f)
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    // Takes no id; the view model deletes the record chosen when
                                    // the dialog was opened.
                                    onConfirm()
                                },
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                }
            }
        }
    }
}
