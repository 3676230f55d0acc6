/*
 * Renders the score distribution card of the union report and its filter dialog from the view
 * model's scoreDistState and scoreDistFilterState. The card shows a plot, an optional category and
 * source label, and a caption with the applied upper bound, lower bound and interval. The dialog
 * edits the bounds, the interval and the selections through separate intents and applies them with
 * ConfirmScoreDistFilter. In landscape the card pads for the navigation bar and hides the details
 * link. In portrait that link records this module as the landscape module and then calls
 * onLandscape.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.buildAnnotatedString
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.dialog.ScoreDistDialog
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalUnionViewModel

/**
 * Adds a 16 dp gap and then a dashed divider, in the ColumnScope lambda shape that ReportCard
 * takes for tailContent.
 */
private val ScoreDistTailContent: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}

@Composable
fun ScoreDist(onLandscape: (() -> Unit)? = null) {
    // Read from LocalConfiguration, so a rotation recomposes this card with the new value.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalUnionViewModel.current
    val state = vm.scoreDistState.collectAsState()
    val filterState = vm.scoreDistFilterState.collectAsState()
    // In landscape the card also keeps clear of the navigation bar
    val modifier =
        if (isLandscape) {
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .navigationBarsPadding()
        } else {
            Modifier
                .fillMaxWidth()
                .background(Color.White)
        }
    ReportCard(modifier, "成绩分布", R.drawable.ic_rpt_medal_tch, descContent = {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            LineText(text = "筛选") {
                vm.dispatch(UnionIntent.ShowScoreDistFilter(true))
            }
            // The details link exists only in portrait. The module key is set before onLandscape
            // runs, and when onLandscape is null the click only sets the key.
            if (!isLandscape) {
                LineText(text = "详情") {
                    vm.setLandscapeModule("union_score_dist")
                    onLandscape?.invoke()
                }
            }
        }
    }) {
        // A true from onInterrupted dispatches EnabledScroll(false) and a false dispatches
        // EnabledScroll(true), so the enclosing scroll is off while the plot has last reported
        // true.
        PlotView(
            modifier = Modifier.fillMaxWidth().height(200.dp),
            options = state.value.plot,
            onInterrupted = {
            vm.dispatch(UnionIntent.EnabledScroll(!it))
        })
        // The category and source label is shown only in assign mode.
        if (vm.isModeAssign()) {
            NewNCEEFilterLabelText(modifier = Modifier.padding(horizontal = 16.dp),
                category = state.value.category,
                source = state.value.source
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        // Each value is formatted by scaleNumber independently and falls back to a dash when null.
        // For example, with high set and both low and interval null, the caption shows a number
        // for the upper bound and dashes for the other two.
        LabelText(modifier = Modifier.padding(horizontal = 16.dp),
            text = buildAnnotatedString {
                append("当前分数段区间：")
                append("上限${state.value.high?.scaleNumber() ?: "-"}分，")
                append("下限${state.value.low?.scaleNumber() ?: "-"}分，")
                append("间隔${state.value.interval?.scaleNumber() ?: "-"}分")
            })
    }
    // The trailing lambda is the confirm callback. The dialog edits the filter state, so the
    // caption above keeps showing scoreDistState until the view model changes it.
    ScoreDistDialog(
        isShow = filterState.value.isShow,
        categoryFilter = filterState.value.categoryFilter,
        category = filterState.value.category,
        sourceFilter = filterState.value.sourceFilter,
        source = filterState.value.source,
        high = filterState.value.high,
        low = filterState.value.low,
        interval = filterState.value.interval,
        onSelect = {
            vm.dispatch(UnionIntent.SelectScoreDistFilter(it))
        },
        onInputHigh = {
            vm.dispatch(UnionIntent.InputHigh(it))
        },
        onInputLow = {
            vm.dispatch(UnionIntent.InputLow(it))
        },
        onInputInterval = {
            vm.dispatch(UnionIntent.InputInterval(it))
        },
        onDismiss = {
            vm.dispatch(UnionIntent.ShowScoreDistFilter(false))
        }
    ) {
        vm.dispatch(UnionIntent.ConfirmScoreDistFilter)
    }
}
