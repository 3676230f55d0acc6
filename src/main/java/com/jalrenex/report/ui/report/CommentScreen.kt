/*
 * Builds the comment report tab: a filter row of dropdowns, then either an empty view or a
 * scrolling column of report sections, plus two bottom filter dialogs. State comes from two view
 * models read from composition locals: the teacher view model supplies school data, and the
 * comment view model supplies subject, class and filter state. Every user action is sent back as
 * an intent through dispatch rather than changing state here. The dialogs open and close only
 * through flags in the filter state, which the dropdowns and dialog callbacks toggle with
 * show/hide intents.
 */
package com.jalrenex.report.ui.report

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.driver.report.CommentIntent
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.comment.ClassComment
import com.jalrenex.report.ui.report.comment.ClassScoreRate
import com.jalrenex.report.ui.report.comment.DifficultyAnalysis
import com.jalrenex.report.ui.report.comment.EvolutionArea
import com.jalrenex.report.ui.report.comment.KeyPointCommentQuestion
import com.jalrenex.report.ui.report.comment.StudentPaper
import com.jalrenex.report.ui.report.comment.TrainingQuestion
import com.jalrenex.report.vm.LocalCommentViewModel
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
fun CommentScreen(
    scrollState: ScrollState
) {
    // The teacher view model is read only for school selection and the single-school flag.
    val mVM = LocalTchViewModel.current
    val tchState by mVM.internalState.collectAsState()

    // The comment view model drives the subject and class labels, both dialogs and the empty-state
    // check.
    val mCommentVM = LocalCommentViewModel.current
    val state by mCommentVM.internalState.collectAsState()
    val filterState by mCommentVM.filterState.collectAsState()

    Column {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The school dropdown appears only in union mode with more than one school, and it
            // dispatches to the teacher view model, not the comment view model.
            if (mCommentVM.isModeUnion() && !tchState.isSingleSchool) {
                DropdownSelector(Modifier.weight(1f), tchState.school, onClick = {
                    mVM.dispatch(TchReportIntent.ShowSchoolFilter(true))
                })
            }
            // Each dropdown opens its dialog by sending ShowFilter with true and the filter type,
            // which the view model reflects back as isShowSubject or isShowClass.
            DropdownSelector(Modifier.weight(1f), state.subject, onClick = {
                mCommentVM.dispatch(CommentIntent.ShowFilter(true, FilterEntityV2.SUBJECT))
            })
            DropdownSelector(Modifier.weight(1f), state.classNum, onClick = {
                mCommentVM.dispatch(CommentIntent.ShowFilter(true, FilterEntityV2.CLASS))
            })
        }
        ReportDashDivider()
        // The empty view shows when loading has finished and the subject filter is empty, or when
        // both class filter lists are empty at any loading state. For example, during LOADING with
        // an empty subject filter but a class filter present, the sections still render.
        if ((filterState.loadingState != LoadingState.LOADING && filterState.subjectFilter.isNullOrEmpty()) ||
            (filterState.classFilter.isNullOrEmpty() && filterState.techClassFilter.isNullOrEmpty())
        ) {
            EmptyView()
        } else {
            // weight(1f) gives this column the height left under the filter row, so verticalScroll
            // has a bounded area to scroll in.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(scrollState)
            ) {
                DifficultyAnalysis()
                KeyPointCommentQuestion()
                ClassComment()
                ClassScoreRate()
                StudentPaper()
                TrainingQuestion()
                EvolutionArea()
                Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues())) // 底部导航栏区域兼容
            }
        }
    }
    // The dialogs sit outside the Column and are drawn over the screen. Null class lists are
    // dropped by listOfNotNull, so a missing teaching-class filter leaves only the ordinary class
    // list. Picking an item sends SelectFilter, and the choice is applied by ConfirmFilter.
    BottomFilterDialog(
        isShow = filterState.isShowClass,
        filters = listOfNotNull(filterState.classFilter, filterState.techClassFilter),
        selectedItems = listOfNotNull(filterState.cls),
        title = "选择班级",
        onSelected = {
            mCommentVM.dispatch(CommentIntent.SelectFilter(it))
        },
        onDismiss = {
            mCommentVM.dispatch(CommentIntent.ShowFilter(false, FilterEntityV2.CLASS))
        },
        onConfirm = {
            mCommentVM.dispatch(CommentIntent.ConfirmFilter)
        }
    )
    // This follows the same select-then-confirm flow as the class dialog, but with a single
    // subject filter list and the SUBJECT type on dismiss.
    BottomFilterDialog(
        isShow = filterState.isShowSubject,
        filters = listOfNotNull(filterState.subjectFilter),
        selectedItems = listOfNotNull(filterState.subject),
        title = "选择学科",
        onSelected = {
            mCommentVM.dispatch(CommentIntent.SelectFilter(it))
        },
        onDismiss = {
            mCommentVM.dispatch(CommentIntent.ShowFilter(false, FilterEntityV2.SUBJECT))
        },
        onConfirm = {
            mCommentVM.dispatch(CommentIntent.ConfirmFilter)
        }
    )
}
