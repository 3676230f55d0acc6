/*
 * Renders a course report: a header row of dropdown selectors, a dashed divider, then either an
 * empty placeholder or a scrollable stack of report sections, plus two bottom filter dialogs.
 * State is read from a teacher view model and a course view model, both taken from composition
 * locals. User actions go back to the matching view model as dispatched intents. The dialogs open
 * and close only through flags in the course filter state, which those intents change.
 */
package com.jalrenex.report.ui.report

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.driver.report.CourseIntent
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.cls.KeyPointStu
import com.jalrenex.report.ui.report.course.KnowledgeAnalysis
import com.jalrenex.report.ui.report.course.RatioDist
import com.jalrenex.report.ui.report.course.ScoreGeneral
import com.jalrenex.report.ui.report.course.TopStu
import com.jalrenex.report.vm.LocalCourseViewModel
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
fun CourseScreen(scrollState: ScrollState) {
    val tchVm = LocalTchViewModel.current
    val tchState by tchVm.internalState.collectAsState()
    val courseVm = LocalCourseViewModel.current
    val courseState by courseVm.internalState.collectAsState()
    val filterState by courseVm.filterState.collectAsState()
    // True when both the class and the teaching-class filters have options
    val hasFilter by remember {
        // Reading the delegated filterState inside derivedStateOf tracks it, so the value updates
        // when the filter state changes, even though remember has no keys.
        derivedStateOf {
            !filterState.classFilter.isNullOrEmpty() && !filterState.techClassFilter.isNullOrEmpty()
        }
    }
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .background(Color.White)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The school selector appears only in union mode with more than one school; otherwise
            // the row holds two selectors that split the width equally through weight(1f).
            if (courseVm.isModeUnion() && !tchState.isSingleSchool) {
                DropdownSelector(
                    Modifier
                        .weight(1f),
                    tchState.school
                ) {
                    // School selection goes to the teacher view model, while subject and class
                    // selection go to the course view model.
                    tchVm.dispatch(TchReportIntent.ShowSchoolFilter(true))
                }
            }
            DropdownSelector(
                Modifier
                    .weight(1f),
                courseState.subject
            ) {
                // The same filter kind is passed with false when the matching dialog is dismissed
                // below.
                courseVm.dispatch(CourseIntent.ShowFilter(true, FilterEntityV2.SUBJECT))
            }
            DropdownSelector(
                Modifier
                    .weight(1f),
                courseState.classNum
            ) {
                courseVm.dispatch(CourseIntent.ShowFilter(true, FilterEntityV2.CLASS))
            }
        }
        ReportDashDivider()
        // This check uses the teaching-class and subject filters, while hasFilter uses the class
        // and teaching-class filters.
        if (filterState.techClassFilter.isNullOrEmpty() || filterState.subjectFilter.isNullOrEmpty()) {
            EmptyView()
        } else {
            // weight(1f) gives this column the height left under the header. The caller owns
            // scrollState, so the scroll position lives outside this function.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ScoreGeneral()
                KnowledgeAnalysis()
                RatioDist()
                TopStu()
                KeyPointStu()
            }
        }
    }
    // listOfNotNull drops a null class or teaching-class filter instead of passing it on. A null
    // cls becomes an empty selection list.
    BottomFilterDialog(
        filterState.isShowClass,
        listOfNotNull(filterState.classFilter, filterState.techClassFilter),
        listOfNotNull(filterState.cls),
        "选择班级",
        hasFilter,
        onSelected = {
            courseVm.dispatch(CourseIntent.SelectFilter(it))
        },
        onDismiss = {
            courseVm.dispatch(CourseIntent.ShowFilter(false, FilterEntityV2.CLASS))
        },
        onConfirm = {
            courseVm.dispatch(CourseIntent.ConfirmFilter)
        }
    )
    // The subject dialog leaves out the hasFilter argument, so BottomFilterDialog's default
    // applies. Both dialogs send the same SelectFilter and ConfirmFilter intents, which name no
    // filter kind.
    BottomFilterDialog(
        filterState.isShowSubject,
        listOfNotNull(filterState.subjectFilter),
        listOfNotNull(filterState.subject),
        "选择学科",
        onSelected = {
            courseVm.dispatch(CourseIntent.SelectFilter(it))
        },
        onDismiss = {
            courseVm.dispatch(CourseIntent.ShowFilter(false, FilterEntityV2.SUBJECT))
        },
        onConfirm = {
            courseVm.dispatch(CourseIntent.ConfirmFilter)
        }
    )
}
