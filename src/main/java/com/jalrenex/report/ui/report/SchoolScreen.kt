/*
 * Builds the school report as one scrolling column. It reads two view models from composition
 * locals: the teacher report model supplies the school choice, and the school model supplies mode
 * checks and whether scrolling is enabled. Sections are drawn in a fixed order. Those that take a
 * lambda get one that switches the activity to sensor landscape, and two sections depend on the
 * exam mode.
 */
package com.jalrenex.report.ui.report

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.DropdownSelector
import com.jalrenex.report.ui.report.school.BalanceAnalysis
import com.jalrenex.report.ui.report.school.ClassAvgDist
import com.jalrenex.report.ui.report.school.CombinationGeneral
import com.jalrenex.report.ui.report.school.KeyPointStu
import com.jalrenex.report.ui.report.school.NceeHierarchy
import com.jalrenex.report.ui.report.school.OnlineSitu
import com.jalrenex.report.ui.report.school.RatioSitu
import com.jalrenex.report.ui.report.school.ScoreDist
import com.jalrenex.report.ui.report.school.ScoreGeneral
import com.jalrenex.report.vm.LocalSchoolViewModel
import com.jalrenex.report.vm.LocalTchViewModel

/**
 * 校级报告: every school section in one scrolling column. The combination analysis belongs to the
 * new-gaokao modes and the online situation to the normal mode; each section hides itself while
 * it has no data.
 */
@Composable
fun SchoolScreen(scrollState: ScrollState) {
    val ctx = LocalContext.current
    val tchVm = LocalTchViewModel.current
    val tchState by tchVm.internalState.collectAsState()
    val vm = LocalSchoolViewModel.current
    val state by vm.internalState.collectAsState()

    // state.isEnabledScroll turns scrolling on and off, while the scroll position lives in the
    // caller's ScrollState.
    Column(
        modifier = Modifier.verticalScroll(scrollState, state.isEnabledScroll),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The school dropdown appears only for a union-mode report covering more than one school.
        // Tapping it asks the teacher view model to show the school filter rather than changing
        // the school here.
        if (vm.isModeUnion() && !tchState.isSingleSchool) {
            DropdownSelector(
                modifier = Modifier
                    .background(Color.White)
                    .padding(16.dp)
                    .fillMaxWidth(),
                selectedItem = tchState.school,
            ) { tchVm.dispatch(TchReportIntent.ShowSchoolFilter(true)) }
            ReportDashDivider()
        }

        ScoreGeneral { landscape(ctx) }
        // CombinationGeneral and OnlineSitu never appear together: isModeAssign picks exactly one
        // of them.
        if (vm.isModeAssign()) CombinationGeneral()
        ScoreDist { landscape(ctx) }
        if (!vm.isModeAssign()) OnlineSitu { landscape(ctx) }
        ClassAvgDist { landscape(ctx) }
        RatioSitu { landscape(ctx) }
        BalanceAnalysis { landscape(ctx) }
        KeyPointStu()
        NceeHierarchy { landscape(ctx) }

        Spacer(modifier = Modifier.height(16.dp))
        // Padding from the navigation-bar insets keeps the last section above the system
        // navigation bar.
        Spacer(modifier = Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
    }
}

/**
 * Only an Activity context can change orientation; for any other Context type, nothing happens.
 */
private fun landscape(ctx: Context) {
    if (ctx is Activity) ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}
