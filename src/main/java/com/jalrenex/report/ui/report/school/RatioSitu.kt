/*
 * Draws a school report card with a ratio or level distribution chart, and a bottom filter dialog
 * for it. Three SchoolVM flows are collected as Compose state, so the UI redraws whenever the view
 * model emits. Every user action goes through viewModel.dispatch as a SchoolIntent, so the
 * composable keeps no state of its own. Portrait shows a selector and a chart, while landscape
 * shows a table whose rows open a detail screen. Assign mode changes the icon, the title, the
 * filter button and the filter label.
 */
package com.jalrenex.report.ui.report.school

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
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
import com.jalrenex.report.driver.report.AbstractReportUiState
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.driver.report.SchoolUiState
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel
import com.jalrenex.report.vm.tch.SchoolVM

/**
 * onLandscape is called after the portrait "详情" button records the landscape module; with null,
 * only the module is recorded.
 */
@Composable
fun RatioSitu(onLandscape: (() -> Unit)? = null) {
    val context: Context = LocalContext.current
    val configuration: Configuration = LocalConfiguration.current
    // This flag picks the card body: the table in landscape, the selector and chart in portrait.
    val isLandscape: Boolean = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val viewModel: SchoolVM = LocalSchoolViewModel.current
    // kernalState supplies the exam mode, stat ID and school ID that a row click passes to the
    // detail screen.
    val kernalState: State<AbstractReportUiState.KernalState> = viewModel.kernalState.collectAsState()
    val ratioSituState: State<SchoolUiState.RatioSituState> = viewModel.ratioSituState.collectAsState()
    val ratioSituFilterState: State<SchoolUiState.RatioSituFilterState> = viewModel.ratioSituFilterState.collectAsState()

    // The card is not drawn while plot is null, in both orientations, even though landscape shows
    // only the table.
    ratioSituState.value.plot?.let {
        ReportCard(
            icon = if (viewModel.isModeAssign()) R.drawable.ic_link_circle else R.drawable.ic_rpt_ribbon,
            title = if (viewModel.isModeAssign()) "比率情况" else "学生等级分布",
            modifier = if (isLandscape) {
                // Landscape adds navigation bar padding so the card's content clears the system
                // bar.
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
            } else {
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            },
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filter button appears only in assign mode and only once a source is
                    // present in the ratio state.
                    if (viewModel.isModeAssign() && ratioSituState.value.source != null) {
                        // remember keyed on viewModel keeps one lambda instance across
                        // recompositions, so the button is not handed a new callback on each
                        // redraw.
                        LineText(text = "筛选", onClick = remember(viewModel) { {
                            viewModel.dispatch(SchoolIntent.ShowRatioFilter(true))
                        } })
                    }
                    if (isLandscape.not()) {
                        // The key also includes onLandscape because the lambda captures it, so a
                        // new callback from the caller replaces the cached one.
                        LineText(text = "详情", onClick = remember(viewModel, onLandscape) {
                            {
                                // The module key is set before the callback runs, so whatever the
                                // callback triggers can read which module to show.
                                viewModel.setLandscapeModule("school_ratio_situ")
                                onLandscape?.invoke()
                            }
                        })
                    }
                }
            }
        ) {
            if (isLandscape) {
                LabelText(
                    text = "点击行查看详情",
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center
                )
                // A click is ignored when the row key is null or blank or the column index is
                // null. Otherwise the row becomes classNum and the index becomes subjectID. A
                // missing source or category is sent as -1.
                TableLockHeader(
                    entity = ratioSituState.value.table,
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(16.dp),
                    onRowClick = { _, index, row ->
                        // Opens the level distribution for the clicked row
                        if (row.isNullOrBlank()) return@TableLockHeader
                        index ?: return@TableLockHeader
                        DistActivity.schoolStuLevelDist(
                            context = context,
                            examMode = kernalState.value.examMode,
                            statID = kernalState.value.statID,
                            schoolID = kernalState.value.schoolID,
                            classNum = row,
                            subjectID = index,
                            source = ratioSituState.value.source?.keyInt() ?: -1,
                            categoryID = ratioSituState.value.category?.keyInt() ?: -1
                        )
                    },
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The selector shows ratioFilter with ratio as the current pick, and each
                    // choice is sent as SelectRatioDim.
                    LineButtonSelector(
                        modifier = Modifier.fillMaxWidth(),
                        filter = ratioSituState.value.ratioFilter,
                        selectedItem = ratioSituState.value.ratio,
                        onSelected = remember(viewModel) { {
                            viewModel.dispatch(SchoolIntent.SelectRatioDim(it))
                        } }
                    )
                    // The plot has a fixed height of 260dp, and it gets options straight from the
                    // ratio state.
                    PlotView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(260.dp),
                        options = ratioSituState.value.plot,
                        onInterrupted = remember(viewModel) { {
                            // The flag is inverted: onInterrupted(true) dispatches
                            // EnabledScroll(false), and onInterrupted(false) turns scrolling back
                            // on, so the chart gesture and the page scroll do not compete.
                            viewModel.dispatch(SchoolIntent.EnabledScroll(it.not()))
                        } }
                    )
                    if (viewModel.isModeAssign()) {
                        // In assign mode, the current category and source are shown under the
                        // chart, followed by 16dp of space.
                        NewNCEEFilterLabelText(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            category = ratioSituState.value.category,
                            source = ratioSituState.value.source
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    ReportDashDivider()
                }
            }
        }
    }

    // The dialog is always composed, and its visibility follows isShow. listOfNotNull drops absent
    // entries, so with no categoryFilter, only the source filter is offered, and selectedItems is
    // built the same way.
    BottomFilterDialog(
        isShow = ratioSituFilterState.value.isShow,
        filters = listOfNotNull(
            ratioSituFilterState.value.categoryFilter,
            ratioSituFilterState.value.sourceFilter,
        ),
        selectedItems = listOfNotNull(
            ratioSituFilterState.value.category,
            ratioSituFilterState.value.source,
        ),
        isShowLabel = true,
        title = "筛选",
        onSelected = remember(viewModel) { {
            // Each pick in the dialog is dispatched as SelectRatioFilter on its own.
            viewModel.dispatch(SchoolIntent.SelectRatioFilter(it))
        } },
        onDismiss = remember(viewModel) { {
            // Dismissing only dispatches the hide intent and sends no confirm.
            viewModel.dispatch(SchoolIntent.ShowRatioFilter(false))
        } },
        onConfirm = remember(viewModel) { {
            // Confirm is a separate intent from the per-item selections dispatched above.
            viewModel.dispatch(SchoolIntent.ConfirmRatioFilter)
        } }
    )
}
