/*
 * Renders the research report's top-student card from the research view model's kernel, section
 * and filter state. Portrait shows the top-N selector, the chart, an optional source label and the
 * filter and detail links. Landscape shows the table, and a row click opens that class's top
 * students. The source and class-type filters share one dialog; a pick is staged with
 * SelectTopFilter and applied with ConfirmTopFilter.
 */
package com.jalrenex.report.ui.report.research

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeader
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalResearchViewModel

/**
 * 前排学生 of the research report: top-N selector and chart in portrait, the class table in
 * landscape, whose rows ("statID_classNum_subjectID") open the class's top students.
 */
@Composable
fun TopStudent(onLandscape: (() -> Unit)? = null) {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalResearchViewModel.current
    val kernalState by vm.kernalState.collectAsState()
    val state by vm.topStudentState.collectAsState()
    val filterState by vm.topStudentFilterState.collectAsState()
    // The dialog and the 筛选 link both use this list, so a missing source or class-type filter
    // drops out of both. When neither filter exists, the link is hidden.
    val filters = listOfNotNull(filterState.sourceFilter, filterState.classTypeFilter)

    // Returns before anything is drawn, the dialog included, when neither a chart nor a table is
    // available.
    if (state.chart == null && state.table == null) return
    ReportCard(
        modifier = if (isLandscape) Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
        else Modifier.fillMaxWidth().background(Color.White),
        title = "前排学生",
        icon = R.drawable.ic_rpt_front,
        loadingState = state.loadingState,
        descContent = if (isLandscape) null else {
            {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (filters.isNotEmpty()) LineText(text = "筛选") { vm.dispatch(ResearchIntent.ShowTopFilter(true)) }
                    // The landscape module key is stored before the callback, so it is already set
                    // when the caller's callback runs.
                    LineText(text = "详情") {
                        vm.setLandscapeModule("research_top_stu")
                        onLandscape?.invoke()
                    }
                }
            }
        },
    ) {
        if (isLandscape) {
            LabelText(modifier = Modifier.padding(horizontal = 16.dp), text = "点击行查看详情", textAlign = TextAlign.Center)
            // The row key is split on underscores: for "201_3_5" the class is "3" and the subject
            // is 5. Navigation also passes the source key, which defaults to 1 when no source is
            // chosen, and the class type key or null.
            TableLockHeader(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(16.dp),
                entity = state.table,
                onRowClick = { rowData, _, _ ->
                    val split = rowData?.toString()?.split("_")
                    val classNum = split?.getOrNull(1)
                    val subjectID = split?.lastOrNull()?.toIntOrNull()
                    if (!classNum.isNullOrBlank() && subjectID != null) DistActivity.researchTopStu(
                        context, kernalState.examMode, kernalState.statID, kernalState.schoolID, classNum, subjectID,
                        state.source?.keyInt() ?: 1, state.classType?.keyInt()
                    )
                }
            )
        } else {
            LineButtonSelector(
                modifier = Modifier.fillMaxWidth(),
                filter = state.topFilter,
                selectedItem = state.top,
                onSelected = { vm.dispatch(ResearchIntent.SelectTop(it)) }
            )
            // A true from onInterrupted is negated into EnabledScroll(false), and false turns
            // scrolling back on.
            PlotView(
                modifier = Modifier.fillMaxWidth().height(260.dp),
                options = state.chart,
                onInterrupted = { vm.dispatch(ResearchIntent.EnabledScroll(!it)) }
            )
            if (state.source != null) NewNCEEFilterLabelText(modifier = Modifier.padding(horizontal = 16.dp), source = state.source)
            ReportDashDivider()
        }
    }

    // Unlike the online card, this dialog is composed even when filters is empty. Its selected
    // items come from filterState, while the chart, the label and navigation read source and class
    // type from topStudentState.
    BottomFilterDialog(
        isShow = filterState.isShow,
        filters = filters,
        selectedItems = listOfNotNull(filterState.source, filterState.classType),
        title = "筛选",
        onSelected = { vm.dispatch(ResearchIntent.SelectTopFilter(it)) },
        onDismiss = { vm.dispatch(ResearchIntent.ShowTopFilter(false)) },
        onConfirm = { vm.dispatch(ResearchIntent.ConfirmTopFilter) }
    )
}
