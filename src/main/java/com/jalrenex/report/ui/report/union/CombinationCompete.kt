/*
 * Renders the combination competitiveness card and its bottom filter dialog from two state flows
 * on the view model supplied by LocalUnionViewModel. The card shows a locked-column table, plus
 * the selected category and combination labels in assign mode. Its filter link dispatches
 * ShowCombinationCompeteFilter(true), which opens the dialog. The dialog sends each selection,
 * dismissal and confirmation back to the view model as intents. The view model holds all filter
 * state, and this composable only renders that state and passes events on.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalUnionViewModel
import androidx.compose.foundation.layout.ColumnScope
import com.jalrenex.lib.ui.wrapper.ReportDashDivider

@Composable
internal fun CombinationCompete() {
    val vm = LocalUnionViewModel.current
    // Collecting as State recomposes the card whenever the view model emits a new loading state,
    // table, category or combination.
    val combinationState by vm.combinationCompeteState.collectAsState()
    val combinationFilterState by vm.combinationCompeteFilterState.collectAsState()
    // Each callback below is remembered with vm as the key, so recompositions reuse the same
    // lambda instance and it is rebuilt only when the view model changes.
    ReportCard(
        Modifier.fillMaxWidth().background(Color.White),
        "组合竞争力", R.drawable.ic_honeycomb, loadingState = combinationState.loadingState,
        tailContent = CombinationCompeteTailContent,
        descContent = {
            LineText(text = "筛选", onClick = remember(vm) {
                { vm.dispatch(UnionIntent.ShowCombinationCompeteFilter(true)) }
            })
        }
    ) {
        TableLockColumn(
            Modifier.fillMaxWidth(),
            paddings = PaddingValues(horizontal = 16.dp),
            entity = combinationState.table
        )
        // Filter labels appear only in assign mode, and null is passed as the last argument.
        if (vm.isModeAssign()) {
            Spacer(Modifier.height(12.dp))
            NewNCEEFilterLabelText(
                Modifier.padding(horizontal = 16.dp),
                combinationState.category,
                combinationState.combination,
                null
            )
        }
    }
    // listOfNotNull drops absent filters and selections while keeping category-then-combination
    // order. With only a category filter and nothing selected, the dialog gets one option group
    // and an empty selection list.
    BottomFilterDialog(
        combinationFilterState.isShow,
        listOfNotNull(combinationFilterState.categoryFilter, combinationFilterState.combinationFilter),
        listOfNotNull(combinationFilterState.category, combinationFilterState.combination),
        "筛选",
        onSelected = remember(vm) {
            { item: FilterItemEntityV2 -> vm.dispatch(UnionIntent.SelectCombinationCompeteFilter(item)) }
        },
        onDismiss = remember(vm) {
            { vm.dispatch(UnionIntent.ShowCombinationCompeteFilter(false)) }
        },
        onConfirm = remember(vm) {
            { vm.dispatch(UnionIntent.ConfirmCombinationCompeteFilter) }
        }
    )
}

/**
 * As a top-level value, the same lambda is reused on every recomposition. It adds 16 dp of space
 * and then a dashed divider as the card's tail content.
 */
private val CombinationCompeteTailContent: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}
