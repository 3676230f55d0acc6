/*
 * Renders the subject competitiveness card of the union report: a table with a locked column from
 * subjectCompeteState, a filter link above it, and a dashed-divider tail below it. Picking a
 * subject in the bottom filter dialog dispatches a selection intent, and confirming dispatches
 * ConfirmSubjectCompeteFilter; the view model handles both.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalUnionViewModel

/**
 * Passed to ReportCard below as tailContent, adding a 16 dp gap and a dashed divider under the
 * table.
 */
private val SubjectCompeteTailContent: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}

@Composable
fun SubjectCompete() {
    val vm = LocalUnionViewModel.current
    // Despite its name, this holds the whole card state; its loadingState and table fields are
    // both read below.
    val loadingState = vm.subjectCompeteState.collectAsState()
    val filterState = vm.subjectCompeteFilterState.collectAsState()

    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "学科竞争力",
        icon = R.drawable.ic_epsilon,
        descContent = {
            LineText(text = "筛选") {
                vm.dispatch(UnionIntent.ShowSubjectCompeteFilter(true))
            }
        },
        loadingState = loadingState.value.loadingState,
        tailContent = SubjectCompeteTailContent,
    ) {
        TableLockColumn(
            modifier = Modifier.fillMaxWidth(),
            paddings = PaddingValues(horizontal = 16.dp),
            entity = loadingState.value.table,
        )
    }
    // listOfNotNull turns a null filter or a null selected subject into an empty list. The dialog
    // then gets no filter group or no selection rather than a null entry.
    BottomFilterDialog(
        isShow = filterState.value.isShow,
        filters = listOfNotNull(filterState.value.subjectFilter),
        title = "筛选",
        selectedItems = listOfNotNull(filterState.value.subject),
        onSelected = { key -> vm.dispatch(UnionIntent.SelectSubjectCompeteSubject(key)) },
        onDismiss = { vm.dispatch(UnionIntent.ShowSubjectCompeteFilter(false)) },
    ) {
        vm.dispatch(UnionIntent.ConfirmSubjectCompeteFilter)
    }
}
