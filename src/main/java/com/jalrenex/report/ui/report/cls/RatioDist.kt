/*
 * Shows a class's ratio distribution card (called a student level distribution when not in assign
 * mode) and a bottom filter dialog, both driven by the class view model from LocalClassViewModel.
 * It collects four state flows from that view model, so any change in kernel, internal, ratio or
 * filter state recomposes it. The card appears only once a plot exists, and its details link opens
 * one of two DistActivity screens depending on isModeAssign. The filter flow goes only through
 * dispatched ClassIntent values: ShowRatioFilter(true) opens the dialog, SelectRatioFilter sends
 * each pick, then ConfirmRatioFilter or ShowRatioFilter(false) ends it.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalClassViewModel

/**
 * 比率分布
 */
@Composable
internal fun RatioDist() {
    // Both values come from composition locals, so a caller higher in the tree must provide the
    // class view model before this runs.
    val ctx = LocalContext.current
    val vm = LocalClassViewModel.current
    // collectAsState returns State holders, and the click lambdas below read their .value only
    // when clicked.
    val kernalState = vm.kernalState.collectAsState()
    val innerState = vm.internalState.collectAsState()
    val ratioState = vm.ratioState.collectAsState()
    val ratioFilterState = vm.ratioFilterState.collectAsState()
    // While plot is null the whole card is left out, but the filter dialog further down is still
    // composed.
    if (ratioState.value.plot != null) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = if (vm.isModeAssign()) "考生比率分布" else "学生等级分布",
            icon = R.drawable.ic_rpt_ribbon,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The filter link appears only in assign mode and only when isConstSubject is
                    // false for the subject key, which is null when no subject is set.
                    if (vm.isModeAssign() && !EnumUtil.isConstSubject(innerState.value.subject?.keyInt())) {
                        // Keyed on vm alone, the same lambda instance is reused across
                        // recompositions until the view model changes.
                        LineText(text = "筛选", onClick = remember(vm) { {
                            vm.dispatch(ClassIntent.ShowRatioFilter(isShow = true))
                        } })
                    }
                    // The keys are State holder objects that keep the same identity, so the lambda
                    // is kept, and it still reads the latest values through .value.
                    LineText(text = "详情", onClick = remember(
                        vm,
                        ctx,
                        kernalState,
                        innerState,
                        ratioState
                    ) { {
                        if (vm.isModeAssign()) {
                            // Missing values fall back: no class gives "" and no subject or
                            // category gives -1. Source is forced to 1 for const subjects and
                            // otherwise uses the ratio source id, or 1 if that is null.
                            DistActivity.classRatioDist(
                                context = ctx,
                                examMode = kernalState.value.examMode,
                                statID = kernalState.value.statID,
                                schoolID = kernalState.value.schoolID,
                                classNum = innerState.value.classNum?.key?.toString() ?: "",
                                subjectID = innerState.value.subject?.keyInt() ?: -1,
                                category = ratioState.value.category?.keyInt() ?: -1,
                                source = if (EnumUtil.isConstSubject(innerState.value.subject?.keyInt())) 1 else (ratioState.value.source?.id ?: 1)
                            )
                        } else {
                            // This call formats the class with keyString() and passes examID, and
                            // it sends no category or source.
                            DistActivity.classStuLevelDist(
                                context = ctx,
                                examMode = kernalState.value.examMode,
                                statID = kernalState.value.statID,
                                schoolID = kernalState.value.schoolID,
                                examID = kernalState.value.examID,
                                classNum = innerState.value.classNum?.keyString() ?: "",
                                subjectID = innerState.value.subject?.keyInt() ?: -1,
                            )
                        }
                    } })
                }
            },
            content = {
                PlotView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    options = ratioState.value.plot,
                )
                if (vm.isModeAssign()) {
                    if (!EnumUtil.isConstSubject(innerState.value.subject?.keyInt())) {
                        // Category is labelled only when the subject key is 0. For example, a key
                        // of 5 passes a null category, yet the source is still shown.
                        val category =
                            if (innerState.value.subject?.keyInt() == 0)
                                ratioState.value.category
                            else
                                null
                        NewNCEEFilterLabelText(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            category = category,
                            source = ratioState.value.source,
                        )
                        // The spacer sits under the label only, so nothing is added when the label
                        // block is skipped.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
                ReportDashDivider()
            },
        )
    }
    // The dialog is always composed, and isShow controls whether it appears. The entries in
    // filters and selectedItems are matched by position: category first, then source.
    BottomFilterDialog(
        isShow = ratioFilterState.value.isShow,
        filters = listOfNotNull(
            ratioFilterState.value.categoryFilter,
            ratioFilterState.value.sourceFilter,
        ),
        selectedItems = listOfNotNull(
            ratioFilterState.value.category,
            ratioFilterState.value.source,
        ),
        title = "筛选",
        onSelected = remember(vm) { {
            // Each picked item is dispatched as soon as it is chosen, before any confirm.
            vm.dispatch(ClassIntent.SelectRatioFilter(item = it))
        } },
        onDismiss = remember(vm) { {
            // Dismissing only hides the dialog and sends no confirm intent.
            vm.dispatch(ClassIntent.ShowRatioFilter(isShow = false))
        } },
        onConfirm = remember(vm) { {
            // Confirm carries no data of its own, unlike SelectRatioFilter, which carries each
            // picked item.
            vm.dispatch(ClassIntent.ConfirmRatioFilter)
        } },
    )
}
