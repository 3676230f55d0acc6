/*
 * Shows the mistake basket for one subject as a Compose screen driven by MistakeBucketVM. The
 * activity reads the subject ID from its launch extras, sends it to the view model as an Init
 * intent, and then renders the view model's question list and state flows. Every user action
 * becomes a MistakeBucketIntent passed to vm.dispatch, and the screen reacts only by reading the
 * flows again, so whether each dialog is visible lives in view-model state, not in local Compose
 * state. The view model is handed down through LocalMistakeBucketVM, which lets ExportDialog and
 * ExportFinishDialog reach it without parameters. The delete, clear and export flows can close the
 * activity through finish callbacks or the isCheckClear flag.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.lib.ui.filter.FilterMultiGroup
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.singleClickable
import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketIntent
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeBucketVM
import com.selrito.jzjx.commonlib.vm.mistake.MistakeBucketVM

/**
 * Hosts the basket screen. Launch it through start so that the subjectID extra is present;
 * otherwise Init receives -1.
 */
class MistakeBucketActivity : ComposeActivity() {
    /**
     * Holds the single launch helper, so callers never build the Intent or its extras by hand.
     */
    companion object {
        /**
         * 启动错题篮页面
         * @param context Context 上下文
         * @param subjectID Int 科目ID
         */
        fun start(context: Context?, subjectID: Int) {
            // Returns silently when context is null, so callers may pass a nullable context. Past
            // this point context is smart-cast to non-null, so the startActivity call below runs
            // whenever this line is passed.
            val intent = Intent(context ?: return, MistakeBucketActivity::class.java)
            val bundle = Bundle()
            // The key must match the one read in onCreate. A different key would make the screen
            // fall back to subject -1.
            bundle.putInt("subjectID", subjectID)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All UI is built here. Each collectAsState below subscribes to one view-model flow, so a
        // change in any of them recomposes the parts that read it.
        setContent {
            // viewModel() returns the instance from the activity's ViewModelStore, so it survives
            // recomposition and is the same object the dialogs later read through
            // LocalMistakeBucketVM.
            val vm = viewModel<MistakeBucketVM>()
            val internalState by vm.internalState.collectAsState()
            val deleteState by vm.deleteState.collectAsState()
            val questionLoading by vm.questionLoading.collectAsState()
            val similarLoading by vm.similarLoading.collectAsState()
            val microCourseLoading by vm.microCourseLoading.collectAsState()
            val bucketLoading by vm.bucketLoading.collectAsState()
            // The observer this effect registers catches up to the current lifecycle state, so the
            // block sees ON_CREATE once after the first composition. It is not repeated on
            // ordinary recomposition.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // A missing extra falls back to -1, for example an Intent built without start. The
                // view model then receives Init(-1).
                val subjectID =
                    intent.extras?.getIntOrNull("subjectID") ?: -1
                vm.dispatch(MistakeBucketIntent.Init(subjectID))
            }

            // Provides vm to LocalMistakeBucketVM for everything inside this block. ExportDialog
            // and ExportFinishDialog must stay within it to read this instance from that provider.
            JZJXViewModelScaffold(LocalMistakeBucketVM provides vm) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title shows the current question count, e.g. five questions give 错题篮（5）.
                    // The trailing 清空 action only opens the clear confirmation by dispatching
                    // ShowClear(true); clearing itself waits for ConfirmClear from that dialog.
                    TitleBar(title = "错题篮（${vm.questionList.size}）", onBack = { finish() }) {
                        Text(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp)
                                .singleClickable {
                                    vm.dispatch(MistakeBucketIntent.ShowClear(true))
                                },
                            text = "清空",
                            style = MaterialTheme.typography.labelMedium
                        )
                    }

                    // Pull-to-refresh: the spinner follows questionLoading, and a pull dispatches
                    // Refresh. weight(1f) lets the list take all the height left between the title
                    // bar and the export bar.
                    SwipeRefreshV2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loading = questionLoading,
                        onRefresh = {
                            vm.dispatch(MistakeBucketIntent.Refresh)
                        }) {
                        // Questions are laid out in a scrolling Column rather than a lazy list, so
                        // every entry of questionList is composed at once.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Each question receives the subject ID, its index, and the shared
                            // similarLoading and microCourseLoading flags. The remaining arguments
                            // are fixed constants, empty lists and no-op lambdas, so exactly one
                            // callback dispatches anything.
                            vm.questionList.forEachIndexed { index, question ->
                                MistakeQuestionItem(
                                    internalState.subjectID,
                                    true,
                                    index,
                                    question,
                                    similarLoading,
                                    microCourseLoading,
                                    0,
                                    emptyList(),
                                    emptyList(),
                                    {},
                                    {},
                                    {
                                        // Opens the remove confirmation, then passes the tapped
                                        // item as DeleteQuestion. Only the dialog's confirm button
                                        // sends ConfirmDelete, so this tap by itself dispatches no
                                        // ConfirmDelete.
                                        vm.dispatch(MistakeBucketIntent.ShowDelete(true))
                                        vm.dispatch(MistakeBucketIntent.DeleteQuestion(it))
                                    },
                                    {},
                                    {},
                                    {}
                                )
                            }
                        }
                    }

                    // A thin divider separates the scrolling list from the fixed export bar at the
                    // bottom.
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 40.dp, vertical = 20.dp)
                    ) {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    shape = CircleShape
                                )
                                .padding(vertical = 8.dp)
                                .singleClickable {
                                    // Only sets ShowExport(true). ExportDialog appears once
                                    // internalState.isShowExport reflects it.
                                    vm.dispatch(MistakeBucketIntent.ShowExport(true))
                                },
                            text = "导出",
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }

                // Driven only by bucketLoading, which is separate from questionLoading (the
                // refresh spinner) and from the per-item loading flags.
                LoadingMask(bucketLoading)

                //导出错题篮对话框
                ExportDialog()
                //导出结果对话框
                ExportFinishDialog()

                //删除错题对话框
                CommonHintDialogV2(
                    isShow = deleteState.isShowDelete,
                    content = "是否移出错题篮？",
                    onDismiss = {
                        vm.dispatch(MistakeBucketIntent.ShowDelete(false))
                    }, onConfirm = {
                        vm.dispatch(MistakeBucketIntent.ConfirmDelete(onFinish = {
                            finish()
                        }))
                    }, onCancel = {
                        vm.dispatch(MistakeBucketIntent.ShowDelete(false))
                    }
                )

                //清空错题对话框
                CommonHintDialogV2(
                    isShow = deleteState.isShowClear,
                    content = "是否清空错题篮？",
                    onDismiss = {
                        vm.dispatch(MistakeBucketIntent.ShowClear(false))
                    }, onConfirm = {
                        vm.dispatch(MistakeBucketIntent.ConfirmClear(onFinish = {
                            finish()
                        }))
                    }, onCancel = {
                        vm.dispatch(MistakeBucketIntent.ShowClear(false))
                    })
            }
        }
    }

    /**
     * 导出对话框
     */
    @Composable
    private fun ExportDialog() {
        // Reads the view model from the CompositionLocal, so this works only when composed inside
        // the JZJXViewModelScaffold block of onCreate.
        val vm = LocalMistakeBucketVM.current
        val internalState by vm.internalState.collectAsState()
        // Visibility and isCheckClear come from internalState, while the filter options and
        // current selections come from filterState, so both flows are collected here.
        val filterState by vm.filterState.collectAsState()
        // Dismissing the sheet and tapping the close icon both dispatch ShowExport(false). This
        // code does not reset the filter selections, so they are whatever filterState holds the
        // next time the sheet opens.
        BottomDialog(
            isShow = internalState.isShowExport,
            onDismiss = {
                vm.dispatch(MistakeBucketIntent.ShowExport(false))
            }) {
            // Only the top corners are rounded. The column holds the header, the options and the
            // action row, each 16dp apart.
            Column(
                Modifier
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                    ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is centred in this box and the close icon sits at its end, so the
                // title stays centred regardless of the icon's width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = "导出错题篮",
                        style = MaterialTheme.typography.titleMedium
                    )

                    // The tint reuses the titleMedium text colour, so the close icon matches the
                    // header text.
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(22.dp)
                            .singleClickable {
                                vm.dispatch(MistakeBucketIntent.ShowExport(false))
                            },
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        tint = MaterialTheme.typography.titleMedium.color
                    )
                }

                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = "试题导出数量", style = MaterialTheme.typography.titleMedium)
                    // Shows how many questions will be exported, which is always the full
                    // questionList size; this sheet has no per-question selection.
                    Text(
                        text = vm.questionList.size.toString(),
                        color = accent5,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Multi-select question-type options. selectedItems is the current
                    // filterState.questionType, and each tap goes to the view model as
                    // SelectFilter; the new selection shows only after filterState is updated and
                    // recomposes this group.
                    FilterMultiGroup(
                        modifier = Modifier.fillMaxWidth(),
                        filter = filterState.questionTypeFilter,
                        selectedItems = filterState.questionType,
                        onSelected = {
                            vm.dispatch(MistakeBucketIntent.SelectFilter(it))
                        })
                    // The selected entry is filterState.qrCode; none while it is null.
                    FilterGroup(
                        modifier = Modifier.fillMaxWidth(),
                        selectedItem = filterState.qrCode,
                        filter = filterState.qrCodeFilter
                    ) {
                        // Sends the same SelectFilter intent as the type group above, carrying the
                        // tapped entry.
                        vm.dispatch(MistakeBucketIntent.SelectFilter(it))
                    }
                }

                HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole row, icon and label, is the tap target for the clear-after-export
                    // option. Each tap flips it through ToggleClearBucket, without a ripple.
                    Row(
                        modifier = Modifier.clickNoRipple {
                            vm.dispatch(MistakeBucketIntent.ToggleClearBucket)
                        },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checked and unchecked states swap both the drawable and the tint,
                        // e.g. isCheckClear = true gives ic_check_square_s tinted with the primary
                        // colour, and false gives ic_check_square_n in the bodyMedium text colour.
                        Icon(
                            modifier = Modifier.size(18.dp),
                            painter = painterResource(if (internalState.isCheckClear) R.drawable.ic_check_square_s else R.drawable.ic_check_square_n),
                            contentDescription = null,
                            tint = if (internalState.isCheckClear) MaterialTheme.colorScheme.primary
                            else MaterialTheme.typography.bodyMedium.color
                        )

                        Text(text = "导出后清空错题篮", style = MaterialTheme.typography.titleSmall)
                    }
                    // Takes all free width, so the confirm button is pushed to the right end of
                    // the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        modifier = Modifier
                            .background(
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .padding(horizontal = 50.dp, vertical = 8.dp)
                            .singleClickable {
                                // ConfirmExport carries no arguments, so the chosen filters and
                                // the clear option must already be held in the view model when it
                                // is tapped.
                                vm.dispatch(MistakeBucketIntent.ConfirmExport)
                            },
                        text = "确认导出",
                        color = Color.White,
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    /**
     * 导出完成对话框
     */
    @Composable
    private fun ExportFinishDialog() {
        // Like ExportDialog, this relies on being composed under the scaffold that provides
        // LocalMistakeBucketVM.
        val vm = LocalMistakeBucketVM.current
        val internalState by vm.internalState.collectAsState()
        // Visibility is read from deleteState.isShowExportResult, while isCheckClear, subjectID
        // and subjectName come from internalState, so both flows are collected.
        val deleteState by vm.deleteState.collectAsState()
        // The Dialog exists only while the flag is true. Tapping outside or pressing back calls
        // onDismissRequest, which hides it only by dispatching ShowExportResult(false) and, unlike
        // the two buttons, never finishes the activity.
        if (deleteState.isShowExportResult) {
            Dialog(onDismissRequest = {
                vm.dispatch(MistakeBucketIntent.ShowExportResult(false))
            }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed success image heads the result.
                    Image(
                        modifier = Modifier.size(62.dp),
                        painter = painterResource(id = R.drawable.ic_bind_success_stu),
                        contentDescription = null
                    )

                    // Explains that the export runs on as a record, which is why the second button
                    // leads to the export records.
                    Text(
                        text = "错题本已创建，请到“导出记录”记录中查看生成进度，生成完成后可分享微信下载。",
                        color = fontTitleColor,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Later: closes the result and, when the clear-after-export option was on,
                        // also finishes the activity.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .background(whiteF7, CircleShape)
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    // isCheckClear is read from the internalState of the
                                    // composition that drew this dialog, e.g. if it was true then,
                                    // this tap ends the activity.
                                    vm.dispatch(MistakeBucketIntent.ShowExportResult(false))
                                    if (internalState.isCheckClear) {
                                        finish()
                                    }
                                },
                            text = "稍后查看",
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    CircleShape
                                )
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    // Passes -1 as the first argument and questType = null, with
                                    // subjectID and subjectName taken from internalState.
                                    vm.dispatch(MistakeBucketIntent.ShowExportResult(false))
                                    // Hides the result and opens the export records of this
                                    // subject, then closes the screen like the other button if
                                    // the export was set to clear the basket.
                                    MistakeExportActivity.startRecord(
                                        this@MistakeBucketActivity,
                                        -1,
                                        internalState.subjectID,
                                        internalState.subjectName,
                                        questType = null
                                    )
                                    // finish runs after startRecord, so the record screen is
                                    // requested before this activity closes.
                                    if (internalState.isCheckClear) {
                                        finish()
                                    }
                                },
                            text = "去看看",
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
