/*
 * Draws the class average distribution card for the research report, with a bottom filter dialog
 * beneath it, reading three state flows from the research view model found through
 * LocalResearchViewModel. In portrait the card shows a plot and "筛选" and "详情" links. In landscape
 * it shows a table whose header can sort the data. Every user action is sent to the view model as
 * a ResearchIntent and comes back as new state.
 */
package com.jalrenex.report.ui.report.research

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalResearchViewModel

@Composable
internal fun ClassAvgDist(onLandscape: (() -> Unit)? = null) {
    // Orientation alone picks the layout, so rotating the device switches between the plot view
    // and the table view on the next recomposition.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalResearchViewModel.current
    // Each collectAsState recomposes this function whenever its flow emits, so filter and sort
    // results appear without any local state.
    val internalState by vm.internalState.collectAsState()
    val state by vm.classSubjectAvgState.collectAsState()
    val filterState by vm.classSubjectAvgFilterState.collectAsState()
    //--------------------
    // 班级均分分布
    //--------------------
    state.plot?.let {
        // Only the landscape card adds navigationBarsPadding, which keeps the full-screen table
        // clear of the navigation bar.
        val modifier = if (isLandscape) Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding() else Modifier.fillMaxWidth().background(Color.White)
        ReportCard(
            modifier = modifier,
            title = if (isLandscape) "班级成绩详情" else "班级均分分布",
            icon = R.drawable.ic_signboard_clock,
            descContent = {
                if (!isLandscape) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The filter link shows in normal mode, or in assign mode when
                        // EnumUtil.isConstSubject is false for the current subject.
                        val isFilterVisibility = (vm.isModeAssign() && !EnumUtil.isConstSubject(internalState.subjectID)) || vm.isModeNormal()
                        if (isFilterVisibility) {
                            // Keying remember on vm keeps the same lambda across recompositions,
                            // so LineText is not handed a new callback each time.
                            val callback = remember(vm) { { vm.dispatch(ResearchIntent.ShowClassAvgFilter(true)) } }
                            LineText(text = "筛选", onClick = callback)
                        }
                        // The module key is stored before onLandscape runs, and the trailing Unit
                        // gives the lambda the type () -> Unit even when onLandscape is null.
                        val detailCallback = remember(vm, onLandscape) { { vm.setLandscapeModule("research_class_subject_avg"); onLandscape?.invoke(); Unit } }
                        LineText(text = "详情", onClick = detailCallback)
                    }
                }
            },
        ) {
                if (isLandscape) {
                    val landscapeModifier = Modifier.fillMaxWidth()
                    val landscapeContentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp)
                    // A click on a cell whose cellData is "sort" dispatches SortClassSubjectAvg
                    // and returns false. Any other click, including one with a null or
                    // non-CellEntity value, returns true.
                    val onHeaderClick = remember(vm) { { _: Int?, _: Offset?, _: IntSize?, value: Any? ->
                        if ((value as? CellEntity)?.cellData == "sort") {
                            vm.dispatch(ResearchIntent.SortClassSubjectAvg)
                            false
                        } else true
                    }}
                    TableLockHeaderColumn(
                        modifier = landscapeModifier,
                        paddings = landscapeContentPadding,
                        entity = state.table,
                        onCellClick = onHeaderClick,
                    )
                } else {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        PlotView(Modifier.height(220.dp), state.plot)
                        // This uses the same assign-mode test as the filter link, but without the
                        // normal-mode case, so the label never shows in normal mode.
                        if (vm.isModeAssign() && !EnumUtil.isConstSubject(internalState.subjectID)) {
                            NewNCEEFilterLabelText(modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 16.dp), source = state.source)
                        }
                        ReportDashDivider()
                    }
                }
        }
    }
    //--------------------
    // 点击筛选, 展示底部筛选项
    //--------------------
    val onSelect = remember(vm) { { item: FilterItemEntityV2 -> vm.dispatch(ResearchIntent.SelectClassAvgFilter(item)) } }
    // The dialog is always part of the composition, and filterState.isShow alone controls whether
    // it is visible.
    val onDismiss = remember(vm) { { vm.dispatch(ResearchIntent.ShowClassAvgFilter(false)) } }
    val onConfirm = remember(vm) { { vm.dispatch(ResearchIntent.ConfirmClassAvgFilter) } }
    // listOfNotNull drops whichever filter or selection is null, so a missing source or class type
    // filter is left out of the dialog.
    BottomFilterDialog(
        filterState.isShow,
        listOfNotNull(filterState.sourceFilter, filterState.classTypeFilter),
        listOfNotNull(filterState.source, filterState.classType),
        "筛选",
        true,
        0,
        onSelect,
        onDismiss,
        onConfirm,
    )
}
