/*
 * Shows per-class subject averages from ResearchVM's classSubjectAvgState: as a chart in portrait,
 * or as a table with a locked header in landscape. In portrait, the card's action records which
 * module should fill the landscape view and then rotates the activity. The rotation's
 * configuration change recomposes this function, and it takes the landscape branch. In landscape,
 * tapping a "sort" cell sends a sort intent to the view model, and the new state comes back
 * through collectAsState.
 */
package com.jalrenex.report.ui.report.research

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.lib.ui.wrapper.ReportDashDivider as DashDivider
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.vm.tch.ResearchVM

@Composable
fun ClassSubjectAvg() {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // The view model is scoped to the activity, so the instance and its state survive the
    // rotation. The cast throws if the host is not a ComposeActivity.
    val vm: ResearchVM = viewModel(LocalContext.current as ComposeActivity)
    val state = vm.classSubjectAvgState.collectAsState()
    // The whole card, including the landscape table, is hidden until the state holds a chart.
    if (state.value.chart != null) {
        ReportCard(
            modifier = if (isLandscape) {
                // Only landscape adds navigation-bar padding; both branches otherwise share width
                // and background.
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
            } else {
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            },
            title = if (isLandscape) "班级成绩详情" else "班级均分分布",
            icon = R.drawable.ic_signboard_clock,
            action = if (isLandscape) null else "查看详情",
            actionAction = {
                if (context is ComposeActivity) {
                    // The module is recorded before the orientation request, so it is already set
                    // when the landscape recomposition reads the view model.
                    vm.setLandscapeModule("research_class_subject_avg")
                    context.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        ) {
            if (isLandscape) {
                // The click lambda ignores its first two arguments; only a cell item equal to
                // "sort" does anything.
                TableLockHeaderColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    ),
                    table = state.value.table
                ) { _, _, cellItem ->
                    when (cellItem) {
                        "sort" -> {
                            // Sorting happens in the view model; the table redraws when the state
                            // emits its new table.
                            vm.dispatch(ResearchIntent.SortClassSubjectAvg)
                        }
                    }
                }
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The chart has a fixed height of 220dp.
                    PlotView(
                        modifier = Modifier
                            .height(220.dp),
                        chart = state.value.chart
                    )
                    DashDivider()
                }
            }
        }
    }
}
