/*
 * Shows a teacher's per-question statistics: a class filter and sort toggle, a summary row, two
 * tables with a locked column, an empty view, a dialog listing unrecorded students and a loading
 * mask. Both composables get the same TchHomeworkCmtVM from the owner passed in, so they read one
 * shared internalState and questionStatState. User actions never change state directly. They send
 * intents, through dispatch for the shared comment flow or dispatchQuestion for this screen's
 * question state, and the UI recomposes from the collected flows.
 */
package com.jalrenex.homework.ui.tch

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.homework.driver.TchCmtQuestionIntent
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.ui.tch.comment.UnrecordedDialog
import com.jalrenex.homework.vm.TchHomeworkCmtVM
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.state.LoadingState.IDLE.isErrorOrEmpty
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.ui.wrapper.DropdownSelector
import com.jalrenex.lib.ui.wrapper.DropdownSorter

@Composable
fun QuestionStatScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // The launcher is handed to the router in the row-click handler so the detail page is started
    // through the activity-result API; the result callback here only reads resultCode.
    val activityLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        it.resultCode
    }

    // Keyed by the owner, so this resolves to the same instance QuestionStatInfo obtains, and
    // intents sent from either composable affect both.
    val vm = viewModel<TchHomeworkCmtVM>(owner)
    val internalState by vm.internalState.collectAsState()
    val questionStatState by vm.questionStatState.collectAsState()

    Column(
        modifier = Modifier
            .background(Color.White)
    ) {
        // IntrinsicSize.Min fixes the row height to its tallest child, which lets the selector's
        // fillMaxHeight match the sorter's height instead of expanding without bound.
        Row(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            DropdownSelector(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                selectedItem = internalState.cls,
                onClick = {
                    vm.dispatch(TchHomeworkCmtIntent.ShowClassFilter(true))
                }
            )
            // The label depends on both scoreMode and sort. With scoreMode 0 and Sort.DESC it
            // reads 班级正确率降序 (class accuracy, descending). Any nonzero scoreMode switches to the
            // score-rate wording. Any sort value other than ASC or DESC falls back to
            // question-number order.
            DropdownSorter(
                modifier = Modifier
                    .weight(1f),
                name = if (internalState.scoreMode == 0) when (questionStatState.sort) {
                    Sort.ASC -> "班级正确率升序"
                    Sort.DESC -> "班级正确率降序"
                    else -> "题号排序"
                } else
                    when (questionStatState.sort) {
                        Sort.ASC -> "班级得分率升序"
                        Sort.DESC -> "班级得分率降序"
                        else -> "题号排序"
                    }, sort = questionStatState.sort,
                onClick = {
                    vm.dispatchQuestion(TchCmtQuestionIntent.ToggleSort)
                }
            )
        }
        ReportDashDivider()
        // weight(1f) gives this column the height left below the filter bar and divider. The
        // summary, both tables and the empty view scroll together as one block.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            QuestionStatInfo(owner)
            // The question table is drawn first and the composition table second. Both use the
            // same padding and the same row-click routing, so a change to the handler affects both
            // tables.
            listOf(questionStatState.questionTable, questionStatState.compositionTable).forEach { table ->
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(horizontal = 16.dp),
                    entity = table,
                    onRowClick = { _, sheetDetailID, uid ->
                        // only rows carrying a non-blank key (the question number) open the detail page
                        uid?.takeIf { it.isNotBlank() }?.let { nonNullUid ->
                            ReportModuleRouter.startCommentDetailForHomework(
                                context,
                                internalState.homeworkID,
                                sheetDetailID ?: -1,
                                internalState.scoreMode,
                                internalState.isWhole,
                                internalState.subjectID,
                                internalState.cls?.keyString(),
                                nonNullUid,
                                activityLauncher
                            )
                        }
                    }
                )
            }
            // The empty or error view is added below the tables rather than replacing them. It
            // shows only when the question loading state reports an error or an empty result.
            if (questionStatState.loadingState.isErrorOrEmpty())
                EmptyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadingState = questionStatState.loadingState
                )
            // Adds bottom spacing so the last table row does not sit flush against the edge of the
            // scroll area.
            Spacer(Modifier.height(16.dp))
        }
        // Visibility comes from isShowUnrecorded. The underlined count in QuestionStatInfo sets it
        // to true, and dismissing sets it to false. The names are read from the view model's
        // questionUnrecordedList property, not from the collected state.
        UnrecordedDialog(
            isShow = questionStatState.isShowUnrecorded,
            title = "未录入学生",
            nameList = vm.questionUnrecordedList,
            onDismiss = {
                vm.dispatchQuestion(TchCmtQuestionIntent.ShowUnrecorded(false))
            }
        )
        // The mask receives both the shared loading state and the question loading state, so work
        // in either flow shows it.
        LoadingMask(
            loadingStates = listOf(internalState.loading, questionStatState.loadingState)
        )
    }
}

/**
 * The summary row scrolls horizontally so long values stay on one line. The fields it shows depend
 * on scoreMode: 0 shows only the average rate, and any other value shows the total score and the
 * average score.
 */
@Composable
private fun QuestionStatInfo(owner: ViewModelStoreOwner) {
    val vm = viewModel<TchHomeworkCmtVM>(owner)
    val internalState by vm.internalState.collectAsState()
    val questionStatState by vm.questionStatState.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (internalState.scoreMode == 0) {
            Text(
                text = "平均正确率:${questionStatState.avgRate}",
                fontSize = 14.sp,
                color = fontTitleColor
            )
        } else {
            Text(
                text = "总分:${questionStatState.totalScore}",
                fontSize = 14.sp,
                color = fontTitleColor
            )
            Text(
                text = "平均分:${questionStatState.avgScore}",
                fontSize = 14.sp,
                color = fontTitleColor
            )
        }
        Text(
            text = "已录入:${questionStatState.recordedCount}人",
            fontSize = 14.sp,
            color = fontTitleColor
        )
        // The unrecorded count becomes a clickable, underlined primary-colour link only when it is
        // above zero. A count of zero renders the same text in the plain title colour, so there is
        // no empty dialog to open.
        if (questionStatState.unrecordedCount > 0) {
            Text(
                text = "未录入:${questionStatState.unrecordedCount}人",
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline,
                modifier = Modifier.clickNoRipple {
                    // This sets only the flag in the shared state. The dialog itself lives in
                    // QuestionStatScreen and appears on the next recomposition.
                    vm.dispatchQuestion(TchCmtQuestionIntent.ShowUnrecorded(true))
                })
        } else {
            Text(
                text = "未录入:${questionStatState.unrecordedCount}人",
                fontSize = 14.sp,
                color = fontTitleColor
            )
        }
    }
}
