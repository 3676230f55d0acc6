/*
 * Builds the export-settings page of the mistake-export flow and its follow-up dialog, both
 * reading state from the view model supplied by LocalMistakeExportViewModel. Every user action
 * goes back to that view model as a MistakeExportIntent through dispatchFilter, and the screen
 * only re-renders the internal, filter and export state flows it collects. Tapping export
 * dispatches an Export intent whose second callback raises the dialog flag, and ExportDialog shows
 * itself only while filterState.isShowDialog is true. The dialog's two actions clear that flag
 * before either finishing the host Activity or navigating to the "record" route.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController

import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.lib.ui.filter.FilterMultiGroup
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportIntent
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeExportViewModel

@Composable
fun ExportFilterScreen(navController: NavHostController) {
    val context = LocalContext.current
    val viewModel = LocalMistakeExportViewModel.current
    // Each collected flow triggers recomposition on change, so the button state, labels and dialog
    // visibility all follow the view model without local state.
    val stateInternal by viewModel.internalState.collectAsState()
    val stateFilter by viewModel.filterState.collectAsState()
    val stateExport by viewModel.exportState.collectAsState()

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .navigationBarsPadding()
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text("试题导出数量", style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(16.dp))
            // The count is editable only when both examParams and homeworkParams are null or
            // empty; if either holds parameters, the count is shown as read-only accent text.
            if (stateInternal.examParams.isNullOrEmpty() && stateInternal.homeworkParams.isNullOrEmpty()) {
                CustomTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(0.5.dp, fontContentColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    value = stateInternal.questionCount,
                    onValueChange = {
                        viewModel.dispatchFilter(MistakeExportIntent.InputCount(it))
                    },
                )
            } else {
                Text(
                    stateInternal.questionCount,
                    style = MaterialTheme.typography.bodyMedium,
                    color = accent5,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The multi-select type group and the single-select QR group below both send the same
            // ClickItem intent, so the view model must tell their items apart from the item
            // itself.
            FilterMultiGroup(
                modifier = Modifier.fillMaxWidth(),
                filter = stateFilter.questionTypeFilter,
                selectedItems = stateFilter.questionType,
                onSelected = {
                    viewModel.dispatchFilter(MistakeExportIntent.ClickItem(it))
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            FilterGroup(
                modifier = Modifier.fillMaxWidth(),
                selectedItem = stateFilter.qrCode,
                filter = stateFilter.qrCodeFilter,
                onSelected = {
                    viewModel.dispatchFilter(MistakeExportIntent.ClickItem(it))
                },
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
        // Export receives two callbacks: the first does nothing here, and the second dispatches
        // ShowFilterDialog(true) to open ExportDialog.
        TextButton(
            onClick = {
                viewModel.dispatchFilter(
                    MistakeExportIntent.Export(
                        { },
                        { viewModel.dispatchFilter(MistakeExportIntent.ShowFilterDialog(true)) })
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            enabled = !(stateFilter.loadingState == LoadingState.LOADING
                    || stateExport.loadingState == LoadingState.LOADING)
                    && (stateInternal.questionCount.toIntOrNull() ?: 0) > 0,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
            )
        ) {
            // The count check comes first, so an unusable count shows its own label even during
            // loading. A filter-only load disables the button but keeps the plain export label,
            // since only export loading selects the wait label.
            Text(
                when {
                    (stateInternal.questionCount.toIntOrNull() ?: 0) <= 0 -> "没有试题，无法导出"
                    stateExport.loadingState == LoadingState.LOADING -> "请稍候"
                    else -> "导出"
                },
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
    // The dialog sits outside the page Column because Dialog opens its own window, so placement in
    // this tree does not affect layout.
    ExportDialog(
        onCancel = {
            viewModel.dispatchFilter(MistakeExportIntent.ShowFilterDialog(false))
            if (context is Activity) context.finish()
        },
        onConfirm = {
            viewModel.dispatchFilter(MistakeExportIntent.ShowFilterDialog(false))
            navController.navigate("record") {
                // launchSingleTop stops a second "record" entry being pushed when that destination
                // is already on top of the back stack.
                launchSingleTop = true
            }
        }
    )
}

/**
 * Reads the same view model through the composition local, so it needs the same provider as
 * ExportFilterScreen. The dismiss request from back press or an outside tap only clears
 * isShowDialog, leaving the user on the filter page, unlike either button.
 */
@Composable
private fun ExportDialog(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    val viewModel = LocalMistakeExportViewModel.current
    val stateFilter by viewModel.filterState.collectAsState()

    if (stateFilter.isShowDialog) {
        Dialog(onDismissRequest = {
            viewModel.dispatchFilter(MistakeExportIntent.ShowFilterDialog(false))
        }) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The null content description marks the image as decorative for accessibility
                // services.
                Image(
                    painterResource(id = R.drawable.ic_bind_success_stu),
                    null,
                    Modifier.size(62.dp)
                )
                Text(
                    "错题本已创建，请到“导出记录”记录中查看生成进度，生成完成后可分享微信下载。",
                    style = MaterialTheme.typography.bodyMedium,
                    color = fontTitleColor
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left button runs onCancel, which in ExportFilterScreen hides the dialog
                    // and finishes the Activity only when LocalContext is an Activity instance; a
                    // wrapped context leaves the page open.
                    Text(
                        "稍后查看",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                whiteF7,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple { onCancel() }
                    )
                    // Both buttons take weight(1f) inside the padded Row, so they split the width
                    // evenly with a 20dp gap whatever their text length.
                    Text(
                        "去看看",
                        Modifier
                            .weight(1f)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                // onConfirm hides the dialog before navigating, so the flag is
                                // already false if the user later returns to this page.
                                onConfirm()
                            },
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
