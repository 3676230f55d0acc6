/*
 * Renders the research report's online card from the research view model. Kernel, section and
 * filter state are read as Compose state, so the card redraws when any of them changes.
 * Orientation picks the body: portrait gets the line selector, the chart and the filter and detail
 * links, and landscape gets the clickable table. Every user action goes back to the view model as
 * a ResearchIntent through vm.dispatch. The class-type dialog below the card reads the same filter
 * state that decides whether the 筛选 link appears.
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
import com.jalrenex.report.vm.LocalResearchViewModel

/**
 * 上线情况 of the research report: online line selector and chart in portrait, the class table in
 * landscape, whose rows ("statID_classNum_subjectID") open the class's online students.
 */
@Composable
fun OnlineSitu(onLandscape: (() -> Unit)? = null) {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalResearchViewModel.current
    val kernalState by vm.kernalState.collectAsState()
    val state by vm.onlineSituState.collectAsState()
    val filterState by vm.onlineSituFilterState.collectAsState()

    // Nothing is drawn, the dialog included, until the state holds a chart or a table; both null
    // counts as no data for this section.
    if (state.plot == null && state.table == null) return
    ReportCard(
        modifier = if (isLandscape) Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
        else Modifier.fillMaxWidth().background(Color.White),
        title = "上线情况",
        icon = R.drawable.ic_rpt_signboard,
        loadingState = state.loadingState,
        descContent = if (isLandscape) null else {
            {
                // The links exist only in portrait. 筛选 appears only when a class-type filter was
                // supplied. 详情 first records the landscape module key on the view model and then
                // calls the caller's callback, so the key is already set when the callback runs.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (filterState.classTypeFilter != null) LineText(text = "筛选") {
                        vm.dispatch(ResearchIntent.ShowOnlineFilter(true))
                    }
                    LineText(text = "详情") {
                        vm.setLandscapeModule("research_online_situ")
                        onLandscape?.invoke()
                    }
                }
            }
        },
    ) {
        if (isLandscape) {
            LabelText(modifier = Modifier.padding(horizontal = 16.dp), text = "点击行查看详情", textAlign = TextAlign.Center)
            // The row data is split on underscores: for "201_3_5" classNum is "3" and subjectID is
            // 5. A blank class part or a non-numeric last part skips navigation. The class type
            // key is passed when a type is chosen, otherwise null.
            TableLockHeader(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(16.dp),
                entity = state.table,
                onRowClick = { rowData, _, _ ->
                    val split = rowData?.toString()?.split("_")
                    val classNum = split?.getOrNull(1)
                    val subjectID = split?.lastOrNull()?.toIntOrNull()
                    if (!classNum.isNullOrBlank() && subjectID != null) DistActivity.researchOnlineSitu(
                        context, kernalState.examMode, kernalState.statID, kernalState.schoolID, classNum, subjectID, state.classType?.keyInt()
                    )
                }
            )
        } else {
            LineButtonSelector(
                modifier = Modifier.fillMaxWidth(),
                filter = state.onlineFilter,
                selectedItem = state.online,
                onSelected = { vm.dispatch(ResearchIntent.SelectOnline(it)) }
            )
            // The chart's flag is negated before dispatch, so true from the chart sends
            // EnabledScroll(false) and false turns scrolling back on.
            PlotView(
                modifier = Modifier.fillMaxWidth().height(260.dp),
                options = state.plot,
                onInterrupted = { vm.dispatch(ResearchIntent.EnabledScroll(!it)) }
            )
            ReportDashDivider()
        }
    }

    // The dialog offers only the class-type filter and marks the chosen type, if there is one. A
    // pick is staged with SelectOnlineFilter and applied only by ConfirmOnlineFilter; dismissing
    // just hides the dialog.
    filterState.classTypeFilter?.let { filter ->
        BottomFilterDialog(
            isShow = filterState.isShow,
            filters = listOf(filter),
            selectedItems = listOfNotNull(filterState.classType),
            title = "筛选",
            onSelected = { vm.dispatch(ResearchIntent.SelectOnlineFilter(it)) },
            onDismiss = { vm.dispatch(ResearchIntent.ShowOnlineFilter(false)) },
            onConfirm = { vm.dispatch(ResearchIntent.ConfirmOnlineFilter) }
        )
    }
}
