/*
 * Compose screen for a class report: a row of filter dropdowns, a divider, then either an empty
 * placeholder or a scrolling stack of report sections, with bottom-sheet pickers for class and
 * subject drawn on top. It reads state flows from a teacher view model and a class view model
 * supplied through composition locals. Every user action goes back as an intent to one of them. A
 * dropdown tap only dispatches a Show flag, and the matching dialog renders from that flag. Picks
 * are sent per tap and applied by ConfirmFilter.
 */
package com.jalrenex.report.ui.report

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.cls.ClassProsConsSubjects
import com.jalrenex.report.ui.report.cls.KeyPointStu
import com.jalrenex.report.ui.report.cls.KnowledgeAnalysis
import com.jalrenex.report.ui.report.cls.NceeHierarchy
import com.jalrenex.report.ui.report.cls.RatioDist
import com.jalrenex.report.ui.report.cls.ScoreGeneral
import com.jalrenex.report.ui.report.cls.SubjectAvgDist
import com.jalrenex.report.ui.report.cls.TopStu
import com.jalrenex.report.vm.LocalClassViewModel
import com.jalrenex.report.vm.LocalTchViewModel

/**
 * The caller owns scrollState, so the scroll position is kept when this composable recomposes or
 * is re-entered.
 */
@Composable
fun ClassScreen(
    scrollState: ScrollState
) {

    val context = LocalContext.current

    val tchVm = LocalTchViewModel.current
    // collectAsState recomposes the screen whenever the view model emits a new state.
    val tchUi by tchVm.internalState.collectAsState()

    val classVm = LocalClassViewModel.current
    val classKernal by classVm.kernalState.collectAsState()
    val classUi by classVm.internalState.collectAsState()
    val classFilter by classVm.filterState.collectAsState()

    Column(
        Modifier.fillMaxSize(),
        Arrangement.Top,
        Alignment.Start
    ) {

        Row(
            Modifier
                .background(Color.White)
                .padding(16.dp)
                .fillMaxWidth(),
            Arrangement.spacedBy(8.dp),
            Alignment.CenterVertically
        ) {

            // The school picker appears only in union mode when the teacher has more than one
            // school, and it dispatches to the teacher view model rather than the class one.
            if (classVm.isModeUnion()) {
                if (!tchUi.isSingleSchool) {
                    // Each selector takes weight 1f, so the row splits evenly: three selectors get
                    // a third each, two get half.
                    DropdownSelector(
                        Modifier.weight(1f),
                        tchUi.school,
                    ) {
                        tchVm.dispatch(TchReportIntent.ShowSchoolFilter(true))
                    }
                }
            }

            DropdownSelector(
                Modifier.weight(1f),
                classUi.subject,
            ) {
                classVm.dispatch(ClassIntent.ShowFilter(true, FilterEntityV2.SUBJECT))
            }

            DropdownSelector(
                Modifier.weight(1f),
                classUi.classNum,
            ) {
                classVm.dispatch(ClassIntent.ShowFilter(true, FilterEntityV2.CLASS))
            }

        }

        ReportDashDivider()

        // Shows the placeholder when loading has finished with no subject options, or when both
        // class option lists are null or empty whatever the loading state. For example, while
        // LOADING with no subjects yet but a class list present, the sections still render.
        if (
            (classFilter.loadingState != LoadingState.LOADING && classFilter.subjectFilter.isNullOrEmpty())
            || (classFilter.classFilter.isNullOrEmpty() && classFilter.techClassFilter.isNullOrEmpty())
        ) {
            EmptyView()
        } else {
            // weight(1f) gives this column the height left under the filter row and divider, so
            // only the sections scroll.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
            ) {

                ScoreGeneral()

                // The callback lets this section switch the host activity to sensor landscape.
                SubjectAvgDist { landscape(context) }

                ClassProsConsSubjects()

                KnowledgeAnalysis()

                RatioDist()

                TopStu()

                // KeyPointStu is hidden only when assign and union modes both hold and
                // isDisplayStudentRank is false; in every other mode combination it is shown.
                if (classVm.isModeAssign() && classVm.isModeUnion()) {
                    if (classKernal.isDisplayStudentRank) {
                        KeyPointStu()
                    }
                } else {
                    KeyPointStu()
                }

                NceeHierarchy()

                // Padding by the navigation-bar insets keeps the last section from sitting under
                // the system bar.
                Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))

            }
        }

    }

    // Union mode offers only the regular class list; otherwise the teaching-class list is appended
    // as a second group. listOfNotNull drops whichever list is null.
    if (classVm.isModeUnion()) {
        BottomFilterDialog(
            isShow = classFilter.isShowClass,
            filters = listOfNotNull(classFilter.classFilter),
            selectedItems = listOfNotNull(classFilter.cls),
            title = "选择班级",
            onSelected = { classVm.dispatch(ClassIntent.SelectFilter(it)) },
            onDismiss = { classVm.dispatch(ClassIntent.ShowFilter(false, FilterEntityV2.CLASS)) },
            onConfirm = { classVm.dispatch(ClassIntent.ConfirmFilter) }
        )
    } else {
        BottomFilterDialog(
            isShow = classFilter.isShowClass,
            filters = listOfNotNull(classFilter.classFilter, classFilter.techClassFilter),
            selectedItems = listOfNotNull(classFilter.cls),
            title = "选择班级",
            onSelected = { classVm.dispatch(ClassIntent.SelectFilter(it)) },
            onDismiss = { classVm.dispatch(ClassIntent.ShowFilter(false, FilterEntityV2.CLASS)) },
            onConfirm = { classVm.dispatch(ClassIntent.ConfirmFilter) }
        )
    }

    // The subject picker is the same in both modes and shares SelectFilter and ConfirmFilter with
    // the class picker.
    BottomFilterDialog(
        isShow = classFilter.isShowSubject,
        filters = listOfNotNull(classFilter.subjectFilter),
        selectedItems = listOfNotNull(classFilter.subject),
        title = "选择学科",
        onSelected = { classVm.dispatch(ClassIntent.SelectFilter(it)) },
        onDismiss = { classVm.dispatch(ClassIntent.ShowFilter(false, FilterEntityV2.SUBJECT)) },
        onConfirm = { classVm.dispatch(ClassIntent.ConfirmFilter) }
    )

}

/**
 * Changes orientation only when the context is itself an Activity; any other Context is left
 * unchanged.
 */
private fun landscape(ctx: Context) {
    if (ctx is Activity) {
        ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
