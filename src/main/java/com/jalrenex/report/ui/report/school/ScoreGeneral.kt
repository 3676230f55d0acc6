/*
 * Renders the school report's subject score card in one of two layouts, chosen by whether the
 * school view model is in assign mode. Normal shows only a locked-column table. NewNCEE shows a
 * plot in portrait and a locked-header table in landscape, and adds filter and details links. Both
 * layouts read scoreGeneralState from the view model. NewNCEE also reads scoreGeneralFilterState
 * to drive a bottom filter dialog, whose choices go back to the view model as SchoolIntent
 * dispatches.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel

/**
 * Chooses the layout once per composition from vm.isModeAssign(); only the NewNCEE branch can
 * reach the landscape callback.
 */
@Composable
fun ScoreGeneral(onLandscape: (() -> Unit)? = null) {
    val vm = LocalSchoolViewModel.current
    if (vm.isModeAssign())
        NewNCEE {
            // The module key is stored on the view model before the caller's callback runs; when
            // onLandscape is null, only the key is set.
            vm.setLandscapeModule("school_score_general")
            onLandscape?.invoke()
        }
    else
        Normal()
}

@Composable
private fun Normal() {
    val vm = LocalSchoolViewModel.current
    // collectAsState recomposes the card on each new emission, so the loading state and the table
    // stay in step with the view model.
    val state = vm.scoreGeneralState.collectAsState()

    ReportCard(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        title = "学科成绩概况",
        icon = R.drawable.ic_epsilon,
        loadingState = state.value.loadingState,
    ) {
        Column {
            TableLockColumn(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(horizontal = 16.dp),
                entity = state.value.table,
            )
            Spacer(modifier = Modifier.height(16.dp))
            ReportDashDivider()
        }
    }

}

@Composable
private fun NewNCEE(onLandscape: () -> Unit) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    val state = vm.scoreGeneralState.collectAsState()
    val filterState = vm.scoreGeneralFilterState.collectAsState()
    // remember has no keys, so the title is worked out only on first composition. For example, in
    // portrait with assign mode but not union mode, it stays the distribution title even if those
    // modes change later.
    val title = remember {
        mutableStateOf(
            if (isLandscape || (vm.isModeAssign() && vm.isModeUnion()))
                "学科成绩详情"
            else
                "学科均分分布"
        )
    }

    // Navigation bar padding is added only in landscape, where this card fills the screen's bottom
    // edge.
    val modifier = if (isLandscape) Modifier
        .fillMaxWidth()
        .background(Color.White)
        .navigationBarsPadding()
    else Modifier
        .fillMaxWidth()
        .background(Color.White)
    ReportCard(
        modifier = modifier,
        title = title.value,
        icon = R.drawable.ic_rpt_medal_tch,
        loadingState = state.value.loadingState,
        descContent = {
            if (!isLandscape)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (vm.isModeAssign()) {
                        if (vm.isModeUnion()) {
                            LineText(text = "筛选") {
                                vm.dispatch(SchoolIntent.ShowScoreGeneralFilter(true))
                            }
                        }
                    }
                    LineText(text = "详情") { onLandscape() }
                }
        },
    ) {
        Column {
            // Landscape shows the full table with a locked header; portrait shows the plot and, in
            // union mode, a label for the selected source.
            if (isLandscape) TableLockHeaderColumn(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                entity = state.value.table
            )
            else {
                PlotView(
                    modifier = Modifier.height(220.dp),
                    options = state.value.plot,
                    onInterrupted = { mask ->
                        vm.dispatch(SchoolIntent.EnabledScroll(!mask))
                    }
                )
                if (vm.isModeAssign()) {
                    if (vm.isModeUnion()) NewNCEEFilterLabelText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        null,
                        null,
                        source = state.value.source
                    )
                }
            }
        }
    }

    // The dialog is composed in both orientations, and isShow decides whether it shows. A null
    // sourceFilter or source gives an empty list. Selecting, dismissing and confirming each
    // dispatch their own intent, so a selection takes effect through ConfirmScoreGeneralFilter,
    // which is separate from SelectScoreGeneralSource.
    filterState.value.apply {
        BottomFilterDialog(
            isShow = isShow,
            filters = listOfNotNull(sourceFilter),
            selectedItems = listOfNotNull(source),
            title = "筛选",
            onSelected = {
                vm.dispatch(SchoolIntent.SelectScoreGeneralSource(it))
            },
            onDismiss = {
                vm.dispatch(SchoolIntent.ShowScoreGeneralFilter(false))
            },
            onConfirm = {
                vm.dispatch(SchoolIntent.ConfirmScoreGeneralFilter)
            }
        )
    }
}
