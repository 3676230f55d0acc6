/*
 * Builds the single-question diagnosis card from four view-model flows. Two of them feed the
 * diagnosis table and its question picker; the other two feed the class score-rate table and its
 * own class-type and question filter. Each dialog keeps its own selection. A choice is staged with
 * a Select intent and applied with the matching Confirm intent. The card and both dialogs depend
 * on the question list being present.
 */
package com.jalrenex.report.ui.report.research

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalResearchViewModel

/**
 * 单题诊断: the chosen question's statistics and knowledge points, then each class's score rate on
 * a question. Both pick their question from the paper's question list.
 */
@Composable
fun QuestionDiagnose() {
    val vm = LocalResearchViewModel.current
    val state by vm.diagnoseState.collectAsState()
    val filterState by vm.diagnoseFilterState.collectAsState()
    val rateState by vm.classScoreRateState.collectAsState()
    val rateFilterState by vm.classScoreRateFilterState.collectAsState()

    // Returns when the question filter is null or empty, because `!= false` treats a null isEmpty
    // the same as true. With no questions nothing is composed, not even a dialog.
    if (filterState.questionFilter?.isEmpty != false) return
    // The header link shows the chosen question's name, or 选择题号 before one is picked, and opens
    // the question picker.
    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "单题诊断",
        icon = R.drawable.ic_rpt_key_question,
        loadingState = state.loadingState,
        descContent = {
            LineText(text = state.question?.name ?: "选择题号") { vm.dispatch(ResearchIntent.ShowDiagnoseFilter(true)) }
        },
    ) {
        TableLockColumn(
            modifier = Modifier.fillMaxWidth(),
            paddings = PaddingValues(horizontal = 16.dp),
            entity = state.diagnoseTable,
        )
        // This row holds the score-rate table's own 筛选 link, which is separate from the header's
        // question picker.
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            LabelText(text = "班级得分率")
            LineText(text = "筛选") { vm.dispatch(ResearchIntent.ShowClassScoreRateFilter(true)) }
        }
        TableLockColumn(
            modifier = Modifier.fillMaxWidth(),
            paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
            entity = rateState.scoreRateTable,
        )
        ReportDashDivider()
    }

    filterState.questionFilter?.let { filter ->
        BottomFilterDialog(
            isShow = filterState.isShow,
            filters = listOf(filter),
            selectedItems = listOfNotNull(filterState.question),
            title = "选择题号",
            onSelected = { vm.dispatch(ResearchIntent.SelectDiagnoseQuestionNum(it)) },
            onDismiss = { vm.dispatch(ResearchIntent.ShowDiagnoseFilter(false)) },
            onConfirm = { vm.dispatch(ResearchIntent.ConfirmDiagnoseQuestionNum) }
        )
    }
    // Composed on every pass once the card shows, even when it has no filters. listOfNotNull drops
    // a missing class-type or question filter together with its selection, so filters and
    // selections stay in the same order.
    BottomFilterDialog(
        isShow = rateFilterState.isShow,
        filters = listOfNotNull(rateFilterState.classTypeFilter, rateFilterState.questionFilter),
        selectedItems = listOfNotNull(rateFilterState.classType, rateFilterState.question),
        title = "筛选",
        onSelected = { vm.dispatch(ResearchIntent.SelectClassScoreRateFilter(it)) },
        onDismiss = { vm.dispatch(ResearchIntent.ShowClassScoreRateFilter(false)) },
        onConfirm = { vm.dispatch(ResearchIntent.ConfirmClassScoreRateFilter) }
    )
}
