/*
 * Draws a teacher report's paper-commentary page: a filter row, a dashed divider, and then either
 * a scrolling stack of report sections or an empty view. The TchReportVM is scoped to the hosting
 * activity, so its state is shared with other composables that use the same owner. Tapping a
 * filter only dispatches an intent to show a picker, and the labels come from internalState.
 * Whether content or the empty view appears is decided only by cFilterState. The caller supplies
 * the ScrollState, so it owns the scroll position.
 */
package com.jalrenex.report.ui.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.WindowInsets
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.lib.ui.wrapper.ReportDashDivider as DashDivider
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.comment.ClassComment
import com.jalrenex.report.ui.report.comment.ClassScoreRate
import com.jalrenex.report.ui.report.comment.DifficultyAnalysis
import com.jalrenex.report.ui.report.comment.EvolutionArea
import com.jalrenex.report.ui.report.comment.StudentPaper
import com.jalrenex.report.ui.report.comment.TrainingQuestion
import com.jalrenex.report.vm.tch.TchReportVM

@Composable
fun PaperCommentScreen(scrollState: ScrollState) {
    // The cast throws a ClassCastException if this composable is hosted by anything other than a
    // ComposeActivity.
    val activity = LocalContext.current as ComposeActivity
    // Passing the activity as owner returns the activity-wide instance instead of one tied to this
    // screen.
    val vm = viewModel<TchReportVM>(viewModelStoreOwner = activity)
    // Each emission from either flow recomposes this screen.
    val state by vm.internalState.collectAsState()
    val cFilterState by vm.cFilterState.collectAsState()
    Column(
        modifier = Modifier
    ) {
        // 筛选器
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 联考且非单校时显示学校筛选
            if (state.isUnion() && !state.isSingleSchool()) {
                // Every selector has weight 1f, so the row splits equally: thirds when the school
                // selector is shown, halves otherwise.
                DropdownSelector(
                    modifier = Modifier.weight(1f),
                    text = state.school
                ) {
                    vm.dispatch(TchReportIntent.ShowSchoolFilter(true))
                }
            }
            // 科目筛选
            DropdownSelector(
                modifier = Modifier.weight(1f),
                text = state.cSubject
            ) {
                vm.dispatch(TchReportIntent.ShowSubjectFilter(true))
            }
            // 班级筛选
            DropdownSelector(
                modifier = Modifier.weight(1f),
                text = state.cClass
            ) {
                vm.dispatch(TchReportIntent.ShowClassFilter(true))
            }
        }

        // 分隔线
        DashDivider()
        // Content shows while loading, or when the subject list is non-empty and either the class
        // or tech-class list is non-empty. For example, a filled subject list, an empty class list
        // and a filled tech-class list still show content. An empty subject list after loading
        // falls through to EmptyView.
        if (cFilterState.loadingState is LoadingState.Loading || (!cFilterState.subjectFilter.isNullOrEmpty() && (!cFilterState.classFilter.isNullOrEmpty() || !cFilterState.techClassFilter.isNullOrEmpty()))) {
            // 主要内容区域
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
            ) {
                // The sections stack in this fixed order inside the single scrolling column.
                DifficultyAnalysis()
                ClassComment()
                ClassScoreRate()
                StudentPaper()
                TrainingQuestion()
                EvolutionArea()
                // This Spacer has no content, so its height equals the navigation-bar inset. That
                // lets the last section scroll clear of the system bar.
                Spacer(
                    modifier = Modifier
                        .padding(WindowInsets.navigationBars.asPaddingValues())
                )
            }
        } else {
            EmptyView()
        }
    }
}
