/*
 * Shows a school report card of class averages, driven by two state flows from the school view
 * model: one for the card's content and one for its filter dialog. Device orientation picks the
 * layout. Portrait shows a plot with optional filter labels and a link that switches to landscape.
 * Landscape shows a table with locked columns whose layout depends on the assign and union modes.
 * The filter dialog is placed outside the card, and all of its events go back to the view model as
 * SchoolIntent dispatches.
 */
package com.jalrenex.report.ui.report.school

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel

/**
 * onLandscape is invoked only from the portrait details link, after the view model is told which
 * module to show. When it is null, tapping the link still records the module.
 */
@Composable
fun ClassAvgDist(
    onLandscape: (() -> Unit)? = null
) {
    // This value is read from the current configuration, so a rotation recomposes the card and
    // switches its layout, its modifier and its title together.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    // Both flows are collected separately, so filter dialog changes can recompose without new
    // table or plot data.
    val state by vm.classAvgDistState.collectAsState()
    val filterState by vm.classAvgDistFilterState.collectAsState()
    // The card needs both a non-empty table and a non-null plot, even though landscape draws only
    // the table and portrait only the plot; if either is missing, nothing but the dialog below is
    // rendered.
    if (!state.table.isNullOrEmpty() && state.plot != null) {
        // Only the landscape modifier adds navigation bar padding; apart from that, both branches
        // are the same.
        ReportCard(
            modifier = if (isLandscape) Modifier
                .fillMaxWidth()
                .background(Color.White)
                .navigationBarsPadding() else Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = if (isLandscape) "班级成绩详情" else "班级均分分布",
            icon = R.drawable.ic_signboard_clock,
            loadingState = state.loadingState,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filter link exists only in assign mode; it dispatches a show request
                    // with true, while the dialog's dismiss dispatches false.
                    if (vm.isModeAssign()) {
                        LineText(text = "筛选") {
                            vm.dispatch(SchoolIntent.ShowClassAvgDistFilter(true))
                        }
                    }
                    // The details link is left out in landscape, where the detailed table is
                    // already showing.
                    if (!isLandscape) {
                        LineText(text = "详情") {
                            // The module key is set before the callback runs, so the view model
                            // already holds it when the caller switches orientation.
                            vm.setLandscapeModule("school_class_score_avg")
                            onLandscape?.invoke()
                        }
                    }
                }
            }
        ) {
            if (isLandscape) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (vm.isModeAssign()) {
                        // In assign mode, union mode locks one leading column, and any other
                        // assign mode locks five; both give the table weight 1 so the footnote
                        // stays below it inside the column.
                        if (vm.isModeUnion()) {
                            TableLockHeaderColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                paddings = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp),
                                entity = state.table, //数据对象
                                lockColumnCount = 1, //锁定列
                                onCellClick = { _, _, _, value ->
                                    if ((value as? CellEntity)?.cellData == "sort") {
                                        // The click handler returns false after dispatching a sort
                                        // for a cell whose data is "sort", and true for every
                                        // other cell; what that boolean means is decided by the
                                        // table widget.
                                        vm.dispatch(SchoolIntent.SortClassScoreSvg)
                                        false
                                    } else true
                                }
                            )
                            // The footnote under the union table is padded on three sides and then
                            // padded again inside its grey background.
                            Text(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                                    .fillMaxWidth()
                                    .background(whiteF5)
                                    .padding(8.dp),
                                text = "注：除赋分均分外，以上数据结果均以原始分进行统计运算，以上数据均不包括不参与统计的考生成绩。",
                                fontSize = 12.sp,
                                color = fontContentColor
                            )
                        } else {
                            // Same table as the union branch except that five columns stay fixed
                            // while the rest scroll.
                            TableLockHeaderColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                paddings = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp),
                                entity = state.table, //数据对象
                                lockColumnCount = 5, //锁定列
                                onCellClick = { _, _, _, value ->
                                    if ((value as? CellEntity)?.cellData == "sort") {
                                        vm.dispatch(SchoolIntent.SortClassScoreSvg)
                                        false
                                    } else true
                                }
                            )
                            Text(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                                    .fillMaxWidth()
                                    .background(whiteF5)
                                    .padding(8.dp),
                                text = "注：除赋分均分外，以上数据结果均以原始分进行统计运算以上数据均不包括不参与统计的考生成绩。",
                                fontSize = 12.sp,
                                color = fontContentColor
                            )
                        }
                    } else {
                        // Outside assign mode, the table gets no weight and no explicit lock
                        // count. Its bottom padding is 16 instead of 0, and no footnote follows.
                        TableLockHeaderColumn(
                            modifier = Modifier.fillMaxWidth(),
                            paddings = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
                            entity = state.table,
                            onCellClick = { _, _, _, value ->
                                if ((value as? CellEntity)?.cellData == "sort") {
                                    vm.dispatch(SchoolIntent.SortClassScoreSvg)
                                    false
                                } else true
                            }
                        )
                    }
                }
            } else {
                // The portrait layout is used whenever the orientation is not landscape, including
                // orientations that are not defined.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The plot reports a boolean from onInterrupted, and scrolling is enabled with
                    // its negation, so while that value is true the outer scroll is turned off.
                    PlotView(
                        modifier = Modifier.height(220.dp),
                        options = state.plot,
                        onInterrupted = {
                            vm.dispatch(SchoolIntent.EnabledScroll(!it))
                        }
                    )
                    // Labels showing the current category and source, plus a 16 dp spacer, are
                    // drawn under the plot only in assign mode.
                    if (vm.isModeAssign()) {
                        NewNCEEFilterLabelText(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            category = state.category,
                            source = state.source
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // The divider closes the portrait content in every mode.
                    ReportDashDivider()
                }
            }
        }
    }
    // Since the dialog sits outside the content check, it can still open and take selections while
    // the card is hidden. listOfNotNull drops null entries, so with a category filter but no
    // source filter only one filter is passed. Selecting dispatches the chosen item, confirming
    // dispatches a separate confirm intent, and dismissing dispatches a hide request.
    BottomFilterDialog(
        isShow = filterState.isShow,
        filters = listOfNotNull(
            filterState.categoryFilter,
            filterState.sourceFilter
        ),
        selectedItems = listOfNotNull(
            filterState.category,
            filterState.source
        ),
        title = "筛选",
        isShowLabel = true,
        onSelected = {
            vm.dispatch(SchoolIntent.SelectClassAvgDistFilter(it))
        },
        onDismiss = {
            vm.dispatch(SchoolIntent.ShowClassAvgDistFilter(false))
        },
        onConfirm = {
            vm.dispatch(SchoolIntent.ConfirmClassAvgDistFilter)
        }
    )
}
