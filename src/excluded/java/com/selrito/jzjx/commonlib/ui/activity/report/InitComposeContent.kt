/*
 * Builds the score-report screen as a callable composable: a column holds the title bar, the exam
 * info, and then either an empty or error view or one of two list screens. Two selector dialogs
 * and a loading overlay are placed after the column. On each recomposition it reads two Compose
 * State holders, and it passes the dialogs callback objects built from the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.GridSelectorDialog
import com.jalrenex.lib.ui.dialog.Loading
import com.jalrenex.lib.ui.widget.EmptyView
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 成绩报告页面内容：标题栏、考试信息、统计/模板列表及筛选弹窗
 */
internal class InitComposeContent(
    private val activity: ReportTempActivity,
    private val internalState: State<ReportTempUiState.InternalState>,
    private val filterState: State<ReportTempUiState.FilterState>,
    private val viewModel: ReportTempVM,
) {
    /**
     * Because it is invoked from composition, every read of internalState.value and
     * filterState.value here subscribes this scope, so a change to either state recomposes it.
     */
    @Composable
    operator fun invoke() {
        val inActivity = activity
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // remember is keyed on the activity, so the same back-handler object is kept across
            // recompositions and TitleBar gets an equal onLeft unless the activity changes.
            TitleBar(
                title = "成绩报告",
                onLeft = remember(inActivity) { InitComposeBack(inActivity) },
            )
            activity.ExamInfo(
                Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(16.dp)
            )
            // Only the Empty and Error states swap the list for EmptyView; any other loading state
            // falls through to the list screens.
            if (internalState.value.loadingState is LoadingState.Empty ||
                internalState.value.loadingState is LoadingState.Error
            ) {
                EmptyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadingState = internalState.value.loadingState,
                )
            } else {
                // isStat picks the screen: true shows StatScreen and false shows TempScreen.
                // weight(1f) makes either one take the height left below the exam info.
                if (internalState.value.isStat) {
                    activity.StatScreen(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(color = Color.White)
                    )
                } else {
                    activity.TempScreen(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(color = Color.White)
                    )
                }
            }
        }
        // The dialogs are placed after the Column, outside its layout, and they are shown only
        // while the matching isShow flag in filterState is true.
        GridSelectorDialog(
            isShow = filterState.value.isShowClassFilter,
            gridNameList = filterState.value.classFilter,
            onItemSelected = ClassFilterSelected(viewModel),
            onDismiss = ClassFilterDismissed(viewModel),
            onConfirm = ClassFilterConfirmed(viewModel)
        )

        GridSelectorDialog(
            isShow = filterState.value.isShowSubjectFilter,
            gridNameList = filterState.value.subjectFilter,
            onItemSelected = SubjectFilterSelected(viewModel),
            onDismiss = SubjectFilterDismissed(viewModel),
            onConfirm = SubjectFilterConfirmed(viewModel)
        )

        // Loading receives the filter loading state and the page loading state together in one
        // array.
        Loading(
            loadingState = arrayOf(
                filterState.value.loadingState,
                internalState.value.loadingState
            )
        )
    }
}
