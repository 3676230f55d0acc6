/*
 * Renders the total competitiveness card in one of two forms chosen by screen orientation, using
 * the view model's totalCompeteState and totalCompeteFilterState. In portrait the card shows
 * filter and details links, an optional category selector, a plot and a caption. In landscape it
 * drops the links and the selector and shows a table with a locked header and column, titled after
 * the chosen dimension. The details link records this module as the landscape module before
 * calling onLandscape, and every selection goes back through a UnionIntent dispatch.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalUnionViewModel

/**
 * Adds a 16 dp gap and then a dashed divider, in the ColumnScope lambda shape that ReportCard
 * takes for tailContent.
 */
private val TotalCompeteTailContent: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}

/**
 * 整体竞争力
 * onLandscape: 竖屏时点击“详情”后回调
 */
@Composable
fun TotalCompete(onLandscape: (() -> Unit)? = null) {
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalUnionViewModel.current
    // Delegated with by, so state and filterState read the current value directly and recompose
    // this function whenever it changes.
    val state by vm.totalCompeteState.collectAsState()
    val filterState by vm.totalCompeteFilterState.collectAsState()
    ReportCard(
        modifier = if (isLandscape) Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .navigationBarsPadding() else Modifier
            .fillMaxWidth()
            .background(color = Color.White),
        title = if (isLandscape) if (state.dim?.id == 1) "成绩详情"
        else "${state.dim?.name}详情" else "整体竞争力",
        icon = R.drawable.ic_signboard_clock,
        loadingState = state.loadingState,
        descContent = {
            if (!isLandscape) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LineText(text = "筛选") {
                        vm.dispatch(UnionIntent.ShowTotalCompeteFilter(true))
                    }
                    LineText(text = "详情") {
                        // The module key is set before onLandscape runs; when onLandscape is null,
                        // the click only sets the key.
                        vm.setLandscapeModule("union_total_complete")
                        onLandscape?.invoke()
                    }
                }
            }
        },
    ) {
        // The selector appears only in portrait, and only when categoryFilter is neither null nor
        // empty according to the library's isNullOrEmpty.
        if (!state.categoryFilter.isNullOrEmpty() && !isLandscape) {
            LineButtonSelector(
                modifier = Modifier.fillMaxWidth(),
                filter = state.categoryFilter,
                selectedItem = state.category
            ) {
                vm.dispatch(UnionIntent.SelectTotalCompeteCategory(it))
            }
        }
        // Landscape replaces the plot and caption with the table. Both read the same state, and
        // this code dispatches nothing when the orientation changes.
        if (isLandscape)
            TableLockHeaderColumn(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(16.dp),
                entity = state.table
            )
        else {
            PlotView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                options = state.plot,
                onInterrupted = {
                    vm.dispatch(UnionIntent.EnabledScroll(!it))
                }
            )
            LabelText(
                modifier = Modifier.padding(horizontal = 16.dp),
                text = "以上数据均采用总分进行运算"
            )
        }
    }
    // The dialog gets at most one filter group, the dimension filter, and at most one selected
    // item. It is composed in both orientations, even though the link that opens it exists only in
    // portrait.
    BottomFilterDialog(
        isShow = filterState.isShow,
        filters = listOfNotNull(filterState.dimFilter),
        selectedItems = listOfNotNull(filterState.dim),
        title = "筛选",
        onSelected = {
            vm.dispatch(UnionIntent.SelectTotalCompeteDim(it))
        }, onDismiss = {
            vm.dispatch(UnionIntent.ShowTotalCompeteFilter(false))
        }, onConfirm = {
            vm.dispatch(UnionIntent.ConfirmTotalCompeteFilter)
        })
}
