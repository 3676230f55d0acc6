/*
 * Draws the class report's score summary card and its filter dialog from three view-model state
 * flows. User actions go back to the view model as intents. The card is drawn only when the score
 * state holds a table. The filter link and the filter labels appear only in assign mode with a
 * subject whose id or key is 0. The dialog is composed on every pass and is shown or hidden by the
 * filter state's isShow flag.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalClassViewModel

@Composable
fun ScoreGeneral() {
    val vm = LocalClassViewModel.current
    val internalState = vm.internalState.collectAsState()
    val scoreState = vm.scoreGeneralState.collectAsState()
    val filterState = vm.scoreGeneralFilterState.collectAsState()
    // With a null table the whole card and its divider are skipped, but the filter dialog below is
    // still composed.
    if (scoreState.value.table != null) ReportCard(
        Modifier
            .fillMaxWidth()
            .background(Color.White),
        "成绩概况", R.drawable.ic_rpt_medal_tch,
        descContent = {
            val subject = internalState.value.subject
            if (vm.isModeAssign() && subject != null && subject.id == 0) LineText(
                text = "筛选", onClick = remember(vm) {
                    {
                        // The callback is remembered with vm as its key, so it keeps one instance
                        // across recompositions until the view model changes.
                        vm.dispatch(ClassIntent.ShowScoreGeneralFilter(true))
                    }
                })
        }) {
        TableLockColumn(
            Modifier.fillMaxWidth(),
            PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
            entity = scoreState.value.table
        )
        // With a null subject, the safe call compares null with 0, so the category, combination
        // and source labels are hidden.
        if (vm.isModeAssign() && internalState.value.subject?.keyInt() == 0)
            NewNCEEFilterLabelText(
                Modifier.padding(horizontal = 16.dp),
                scoreState.value.category,
                scoreState.value.combination,
                scoreState.value.source
            )
        // Outside assign mode, a note says the rank is the class's rank among all classes in the
        // school that sat the same exam.
        if (!vm.isModeAssign()) LabelText(
            Modifier.padding(horizontal = 16.dp),
            "此处的排名是指班级对应指标数据在全学校一起考试的班级中的班级排名。"
        )
        Spacer(Modifier.height(16.dp))
        ReportDashDivider()
    }
    val show = filterState.value.isShow
    // listOfNotNull drops null filters and null selections, so both lists hold only the entries
    // that are present and may differ in length.
    BottomFilterDialog(
        show,
        listOfNotNull(
            filterState.value.categoryFilter,
            filterState.value.combinationFilter,
            filterState.value.sourceFilter,
        ),
        listOfNotNull(
            filterState.value.category,
            filterState.value.combination,
            filterState.value.source,
        ),
        "筛选", onSelected = remember(vm) {
            { item: FilterItemEntityV2 -> vm.dispatch(ClassIntent.SelectScoreGeneralFilter(item)) }
        }, onDismiss = remember(vm) {
            { vm.dispatch(ClassIntent.ShowScoreGeneralFilter(false)) }
        }, onConfirm = remember(vm) {
            { vm.dispatch(ClassIntent.ConfirmScoreGeneralFilter) }
        })
}
