/*
 * Builds a scrollable report column from two view models. The teacher state decides whether a
 * school dropdown is shown. The union state decides whether scrolling is allowed and whether the
 * combination or the total comparison section appears. Several sections receive a callback that
 * turns the hosting activity to sensor landscape. Tapping the dropdown dispatches an intent to
 * show the school filter; no menu is opened here.
 */
package com.jalrenex.report.ui.report

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import com.jalrenex.report.ui.report.union.BalanceAnalysis
import com.jalrenex.report.ui.report.union.ClassCompete
import com.jalrenex.report.ui.report.union.CombinationCompete
import com.jalrenex.report.ui.report.union.HighScoreMass
import com.jalrenex.report.ui.report.union.ScoreDist
import com.jalrenex.report.ui.report.union.SubjectCompete
import com.jalrenex.report.ui.report.union.TotalCompete
import com.jalrenex.report.vm.LocalTchViewModel
import com.jalrenex.report.vm.LocalUnionViewModel

/**
 * The caller passes in the scroll state, so the scroll position lives outside this composable.
 * Collecting both state flows means a change in either one recomposes the whole column.
 */
@Composable
fun UnionScreen(
    scrollState: ScrollState
) {
    val ctx = LocalContext.current
    val tchVm = LocalTchViewModel.current

    val tchState by tchVm.internalState.collectAsState()
    val uniVm = LocalUnionViewModel.current
    val uniState by uniVm.internalState.collectAsState()
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The second argument to verticalScroll turns user scrolling on or off from union state.
        // The position held in scrollState is kept either way.
        Column(
            modifier = Modifier.verticalScroll(
                scrollState,
                uniState.isEnabledScroll,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With a single school there is nothing to choose, so the selector is left out
            // entirely.
            if (!tchState.isSingleSchool) {
                DropdownSelector(
                    modifier = Modifier
                        .background(Color.White)
                        .padding(16.dp)
                        .fillMaxWidth(),
                    selectedItem = tchState.school,
                    onClick = { tchVm.dispatch(TchReportIntent.ShowSchoolFilter(true)) }
                )
            }
            ReportDashDivider()

            ScoreDist(
                onLandscape = { landscape(ctx) }
            )

            // Assign mode swaps the total comparison for the combination comparison, and only the
            // total comparison gets the landscape callback.
            if (uniVm.isModeAssign()) {
                CombinationCompete()
            } else {
                TotalCompete(
                    onLandscape = { landscape(ctx) }
                )
            }

            SubjectCompete()

            ClassCompete(
                onLandscape = { landscape(ctx) },
            )

            BalanceAnalysis(
                onLandscape = { landscape(ctx) }
            )

            HighScoreMass()

            Spacer(
                modifier = Modifier.height(16.dp)
            )

            // This padding equals the navigation bar insets, so the last section stays clear of
            // the system bar. The 16dp spacer above adds a fixed gap on top of that.
            Spacer(
                modifier = Modifier.padding(WindowInsets.navigationBars.asPaddingValues())
            )
        }
    }
}

/**
 * Only an Activity can have its orientation set, so any other Context is ignored without error.
 * Sensor landscape lets either landscape direction follow the device.
 */
private fun landscape(ctx: Context) {
    if (ctx is Activity) ctx.requestedOrientation =
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}
