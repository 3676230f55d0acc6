/*
 * Renders the school report's online card from the school view model's kernel and online state. In
 * portrait it shows the line selector, the chart and a 详情 link, which stores the landscape module
 * key and then calls the caller's callback. In landscape it shows the table, and a row click opens
 * that class's online students. Line choices and scroll locking go back through SchoolIntent, and
 * there is no filter dialog.
 */
package com.jalrenex.report.ui.report.school

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeader
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalSchoolViewModel

/**
 * 上线情况: portrait shows the online line selector and its chart; landscape shows the table, whose
 * rows open the class's online students.
 */
@Composable
fun OnlineSitu(onLandscape: (() -> Unit)? = null) {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    val kernalState by vm.kernalState.collectAsState()
    val state by vm.onlineSituState.collectAsState()

    // With neither a chart nor a table the whole card is skipped.
    if (state.chart == null && state.table == null) return
    // Only the landscape layout adds navigation bar padding, and only portrait gets the 详情 link,
    // since descContent is null in landscape.
    ReportCard(
        modifier = if (isLandscape) Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
        else Modifier.fillMaxWidth().background(Color.White),
        title = "上线情况",
        icon = R.drawable.ic_rpt_signboard,
        loadingState = state.loadingState,
        descContent = if (isLandscape) null else {
            {
                LineText(text = "详情") {
                    vm.setLandscapeModule("school_online_situ")
                    onLandscape?.invoke()
                }
            }
        },
    ) {
        if (isLandscape) {
            LabelText(modifier = Modifier.padding(horizontal = 16.dp), text = "点击行查看详情", textAlign = TextAlign.Center)
            // Unlike the research report's online card, the row click takes the subject ID and
            // class number from the callback's second and third arguments instead of parsing the
            // row data. A null subject or a blank class skips navigation, and no class type is
            // passed.
            TableLockHeader(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(16.dp),
                entity = state.table,
                onRowClick = { _, subjectID, classNum ->
                    if (subjectID != null && !classNum.isNullOrBlank()) DistActivity.schoolOnlineSitu(
                        context, kernalState.examMode, kernalState.statID, kernalState.schoolID, classNum, subjectID
                    )
                }
            )
        } else {
            LineButtonSelector(
                modifier = Modifier.fillMaxWidth(),
                filter = state.onlineFilter,
                selectedItem = state.online,
                onSelected = { vm.dispatch(SchoolIntent.SelectOnline(it)) }
            )
            // The chart's interrupt flag is negated, so true turns off parent scrolling through
            // EnabledScroll(false).
            PlotView(
                modifier = Modifier.fillMaxWidth().height(260.dp),
                options = state.chart,
                onInterrupted = { vm.dispatch(SchoolIntent.EnabledScroll(!it)) }
            )
            ReportDashDivider()
        }
    }
}
