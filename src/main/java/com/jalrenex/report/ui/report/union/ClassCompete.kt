/*
 * Draws one report card whose data and filter choices come from two state flows on the shared
 * union view model. User actions become intents sent back to that view model, which updates the
 * flows and triggers a new composition. The card appears only when the state holds a plot. In
 * portrait it shows an optional label selector, a chart and filter and detail links; in landscape
 * it shows a locked-header table. A bottom filter dialog is always composed, and its filter-state
 * flag controls whether it is visible.
 */
package com.jalrenex.report.ui.report.union

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalUnionViewModel

@Composable
fun ClassCompete(onLandscape: (() -> Unit)? = null) {
    // This flag decides the card's title, its modifier, which controls are shown, and whether the
    // table or the chart is drawn.
    val landscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val viewModel = LocalUnionViewModel.current
    // Both states are collected here, so any emission from either flow recomposes the whole card
    // and the dialog.
    val uiState by viewModel.classCompeteState.collectAsState()
    val uiStateFilter by viewModel.classCompeteFilterState.collectAsState()
    // With no plot, no card is drawn in either orientation, even though landscape shows the table
    // instead; the filter dialog below is still composed.
    uiState.plot?.also {
        // Only landscape adds navigation bar padding, which keeps the full-width card clear of the
        // system bar.
        val modifier = if (landscape) {
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .navigationBarsPadding()
        } else {
            Modifier
                .fillMaxWidth()
                .background(Color.White)
        }
        val title = if (landscape) {
            // Landscape titles follow the selected dimension id: ids 1 and 3 each get their own
            // title, and any other id or a null dimension uses the default title.
            when (uiState.dim?.id) {
                1 -> "成绩详情"
                3 -> "比率情况"
                else -> "班级竞争力"
            }
        } else {
            "班级竞争力"
        }
        ReportCard(
            modifier,
            title,
            R.drawable.ic_signboard_clock,
            descContent = {
                if (!landscape) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Sends an intent that sets the dialog's show flag; the dialog further
                        // down reads that flag through the filter state.
                        LineText(text = "筛选") {
                            viewModel.dispatch(UnionIntent.ShowClassCompeteFilter(true))
                        }
                        LineText(text = "详情") {
                            // The module key is stored on the view model before the caller's
                            // optional landscape callback runs.
                            viewModel.setLandscapeModule("union_class_complete")
                            onLandscape?.invoke()
                        }
                    }
                }
            },
            loadingState = uiState.loadingState,
            tailContent = {
                if (!landscape) {
                    Spacer(modifier = Modifier.height(16.dp))
                    ReportDashDivider()
                }
            },
            content = {
                if (uiStateFilter.labelFilter.isNullOrEmpty().not() && !landscape) {
                    LineButtonSelector(
                        modifier = Modifier.fillMaxWidth(),
                        filter = uiStateFilter.labelFilter,
                        selectedItem = uiStateFilter.label,
                    ) {
                        viewModel.dispatch(UnionIntent.SelectClassCompeteLabel(it))
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
                if (landscape) {
                    TableLockHeaderColumn(
                        modifier = Modifier
                            .fillMaxWidth(),
                        paddings = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
                        entity = uiState.table,
                    )
                } else {
                    // The chart's interruption flag is inverted before dispatch: true from the
                    // chart turns scrolling off, false turns it back on.
                    PlotView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp),
                        options = uiState.plot,
                        onInterrupted = {
                            viewModel.dispatch(UnionIntent.EnabledScroll(!it))
                        }
                    )
                    // The filter label footnote is added under the chart only when the view model
                    // reports assign mode.
                    if (viewModel.isModeAssign()) {
                        NewNCEEFilterLabelText(
                            Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                            uiState.category,
                            null,
                            uiState.source,
                        )
                    }
                }
            }
        )
    }

    // listOfNotNull drops any absent filter group and any absent selection, keeping the order
    // category, dimension, source.
    BottomFilterDialog(
        isShow = uiStateFilter.isShow,
        filters = listOfNotNull(
            uiStateFilter.categoryFilter,
            uiStateFilter.dimFilter,
            uiStateFilter.sourceFilter,
        ),
        selectedItems = listOfNotNull(
            uiStateFilter.category,
            uiStateFilter.dim,
            uiStateFilter.source,
        ),
        onSelected = {
            // The parent id tells which filter group the selected item belongs to.
            when (it.parentID) {
                // Each pick is dispatched at once to the matching group by parent id, and unknown
                // ids are ignored; confirming is a separate intent sent from onConfirm.
                FilterEntityV2.CATEGORY -> viewModel.dispatch(UnionIntent.SelectClassCategory(it))
                FilterEntityV2.DIMENSION -> viewModel.dispatch(UnionIntent.SelectClassCompeteDim(it))
                FilterEntityV2.SOURCE -> viewModel.dispatch(UnionIntent.SelectClassCompeteSource(it))
                else -> {}
            }
        },
        onDismiss = {
            viewModel.dispatch(UnionIntent.ShowClassCompeteFilter(false))
        },
        onConfirm = { viewModel.dispatch(UnionIntent.ConfirmClassCompeteFilter) },
    )

}
