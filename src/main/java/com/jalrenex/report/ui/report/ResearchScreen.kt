/*
 * Renders a research report screen: a header row of dropdown selectors, a dashed divider, a
 * scrollable column of report sections, and a bottom sheet for picking the subject. Data comes
 * from two view models taken from composition locals: the teacher one supplies school info, and
 * the research one supplies the subject filter, the scroll flag and kernal display flags. Every
 * user action is sent as an intent through dispatch rather than changing state here. Subject
 * picking opens the sheet, sends each selection, then confirms or dismisses, and the header reads
 * the resulting subject back from filterState.
 */
package com.jalrenex.report.ui.report

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.research.ClassAvgDist
import com.jalrenex.report.ui.report.research.KeyPointStu
import com.jalrenex.report.ui.report.research.OnlineSitu
import com.jalrenex.report.ui.report.research.PaperAnalysis
import com.jalrenex.report.ui.report.research.QuestionDiagnose
import com.jalrenex.report.ui.report.research.RatioSitu
import com.jalrenex.report.ui.report.research.ScoreDist
import com.jalrenex.report.ui.report.research.ScoreGeneral
import com.jalrenex.report.ui.report.research.TopStudent
import com.jalrenex.report.vm.LocalResearchViewModel
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
fun ResearchScreen(scrollState: ScrollState) {
    val ctx = LocalContext.current
    val tchVm = LocalTchViewModel.current
    // collectAsState makes the screen recompose whenever the teacher state flow emits, so school
    // changes redraw the header.
    val tchState = tchVm.internalState.collectAsState()
    val vm = LocalResearchViewModel.current
    val kernal = vm.kernalState.collectAsState()
    val state = vm.internalState.collectAsState()
    //选择器
    val filterState = vm.subjectFilterState.collectAsState()
    Column {
        Row(
            Modifier
                .background(Color.White)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //联考
            if (vm.isModeUnion()) {
                //多校
                if (!tchState.value.isSingleSchool) {
                    // Both selectors use weight(1f), so with two schools-mode selectors the row
                    // splits evenly; otherwise the subject selector takes the full width.
                    DropdownSelector(Modifier.weight(1f), tchState.value.school) {
                        tchVm.dispatch(TchReportIntent.ShowSchoolFilter(true))
                    }
                }
            }
            //科目
            DropdownSelector(Modifier.weight(1f), filterState.value.subject) {
                vm.dispatch(ResearchIntent.ShowResearchSubjectFilter(true))
            }
        }
        ReportDashDivider()
        // The scroll position lives in the caller's scrollState, and state.isEnabledScroll can
        // switch user scrolling off without losing that position.
        Column(Modifier.verticalScroll(scrollState, enabled = state.value.isEnabledScroll)) {
            // With no subject options there is nothing to report, so only EmptyView is shown and
            // none of the sections are built.
            if (filterState.value.subjectFilter.isNullOrEmpty()) {
                EmptyView()
            } else {
                // Sections given a lambda receive landscape as a callback, which they can invoke
                // to rotate the activity.
                ScoreDist { landscape(ctx) }
                ScoreGeneral()
                PaperAnalysis()
                QuestionDiagnose()
                ClassAvgDist { landscape(ctx) }
                OnlineSitu { landscape(ctx) }
                RatioSitu { landscape(ctx) }
                TopStudent { landscape(ctx) }
                // KeyPointStu appears in every case except assign plus union mode, where it
                // appears only if isDisplayStudentRank is true; for example assign without union
                // always shows it.
                if (vm.isModeAssign() && vm.isModeUnion()) {
                    if (kernal.value.isDisplayStudentRank) KeyPointStu()
                } else KeyPointStu()
                Spacer(Modifier.height(16.dp))
                // This spacer takes the navigation bar insets as padding, so the last section is
                // not hidden behind the system bar.
                Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
            }
        }
    }

    //科目选择
    BottomFilterDialog(
        isShow = filterState.value.isShow,
        filters = listOfNotNull(filterState.value.subjectFilter),
        selectedItems = listOfNotNull(filterState.value.subject),
        title = "选择科目",
        onSelected = { vm.dispatch(ResearchIntent.SelectedResearchSubject(it)) },
        onDismiss = { vm.dispatch(ResearchIntent.ShowResearchSubjectFilter(false)) },
        onConfirm = { vm.dispatch(ResearchIntent.ConfirmResearchSubjectFilter) }
    )
}

/**
 * Works only when the context is an Activity; any other context returns silently. Sensor landscape
 * lets the device choose either landscape direction, and nothing here restores the previous
 * orientation.
 */
private fun landscape(ctx: Context) {
    val activity = ctx as? Activity ?: return
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}
