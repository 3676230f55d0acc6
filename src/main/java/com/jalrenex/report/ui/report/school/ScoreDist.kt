/*
 * Shows a school score-distribution card and its filter dialog, driven by two state flows on the
 * school view model taken from a composition local. The card is composed only when the
 * distribution state has a plot. Its header offers a filter link and, in portrait only, a details
 * link that stores a module key and then calls the caller's landscape callback. Every user action
 * becomes a SchoolIntent sent to the view model, and the screen reads results back only through
 * the collected states. The dialog is composed on every pass and is given its visibility as a
 * flag.
 */
package com.jalrenex.report.ui.report.school

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.dialog.ScoreDistDialog
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel

@Composable
fun ScoreDist(onLandscape: (() -> Unit)? = null) {
    val configuration = LocalConfiguration.current
    // In landscape the card pads for the navigation bar, the plot takes the remaining height
    // through weight instead of a fixed 200dp, and the details link is hidden.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    // Each new emission from either flow recomposes this function with the latest value.
    val scoreDistState by vm.scoreDistState.collectAsState()
    val scoreDistFilterState by vm.scoreDistFilterState.collectAsState()

    // Distribution
    if (scoreDistState.plot != null) {
        ReportCard(
            modifier = if (isLandscape) Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            else Modifier.fillMaxWidth().background(Color.White),
            title = "成绩分布",
            icon = R.drawable.ic_rpt_medal_tch,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keying remember on vm keeps the same lambda across recompositions; a
                    // different view model instance gets a fresh lambda.
                    LineText(text = "筛选", onClick = remember(vm) {
                        {
                            vm.dispatch(SchoolIntent.ShowScoreDistFilter(true))
                        }
                    })
                    if (!isLandscape) LineText(
                        text = "详情",
                        onClick = remember(vm, onLandscape) {
                            {
                                // The module key is set before the callback runs. When onLandscape
                                // is null, only the key is stored and nothing else happens.
                                vm.setLandscapeModule("school_score_dist")
                                onLandscape?.invoke()
                            }
                        }
                    )
                }
            },
            loadingState = scoreDistState.loadingState,
            content = {
                PlotView(
                    modifier = if (isLandscape) Modifier.fillMaxWidth().weight(1f)
                    else Modifier.fillMaxWidth().height(200.dp),
                    options = scoreDistState.plot,
                    onInterrupted = remember(vm) {
                        {
                            // The flag is inverted: true from the plot disables scrolling, and
                            // false re-enables it.
                            vm.dispatch(SchoolIntent.EnabledScroll(!it))
                        }
                    }
                )
                if (vm.isModeAssign()) {
                    // The category and source labels appear only in assign mode, followed by a
                    // small gap before the range text.
                    NewNCEEFilterLabelText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        category = scoreDistState.category,
                        source = scoreDistState.source,
                    )
                    Spacer(Modifier.height(4.dp))
                }
                LabelText(
                    modifier = Modifier.padding(horizontal = 16.dp), text = buildAnnotatedString {
                        append("当前分数段区间：")
                        // Each bound falls back to a dash when null. For example, a missing low
                        // shows "-" while high and interval are still formatted by scaleNumber.
                        append("上限${scoreDistState.high?.scaleNumber() ?: "-"}分，")
                        append("下限${scoreDistState.low?.scaleNumber() ?: "-"}分，")
                        append("间隔${scoreDistState.interval?.scaleNumber() ?: "-"}分")
                    }
                )
            }
        )
    }

    // Filter
    ScoreDistDialog(scoreDistFilterState.isShow,
        scoreDistFilterState.categoryFilter,
        scoreDistFilterState.category,
        scoreDistFilterState.sourceFilter,
        scoreDistFilterState.source,
        scoreDistFilterState.high,
        scoreDistFilterState.low,
        scoreDistFilterState.interval,
        remember(vm) {
            {
                // These callbacks are passed by position, so reordering them changes which intent
                // each dialog action sends.
                vm.dispatch(SchoolIntent.SelectScoreDistFilter(it))
            }
        },
        remember(vm) {
            {
                vm.dispatch(SchoolIntent.InputHigh(it))
            }
        },
        remember(vm) {
            {
                vm.dispatch(SchoolIntent.InputLow(it))
            }
        },
        remember(vm) {
            {
                vm.dispatch(SchoolIntent.InputInterval(it))
            }
        },
        remember(vm) {
            {
                // Dismissing sends the same intent as the filter link, but with false.
                vm.dispatch(SchoolIntent.ShowScoreDistFilter(false))
            }
        },
        remember(vm) {
            {
                // Confirm carries no payload. It relies on the values already sent through the
                // select and input intents above.
                vm.dispatch(SchoolIntent.ConfirmScoreDistFilter)
            }
        }
    )
}
