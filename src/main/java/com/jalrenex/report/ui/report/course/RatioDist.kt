/*
 * Renders a distribution card for the course report and a bottom filter dialog, both driven by the
 * course view model taken from a composition local. It collects four of the model's state flows:
 * the kernal and internal states supply identifiers and the chosen subject, the ratio state
 * supplies the plot and labels, and the ratio filter state drives the dialog. User actions are
 * never handled here. The filter link and the dialog's select, dismiss and confirm callbacks each
 * dispatch a CourseIntent to the view model, and the details link opens DistActivity.
 */
package com.jalrenex.report.ui.report.course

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
import com.jalrenex.report.driver.report.CourseIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalCourseViewModel

@Composable
fun RatioDist(){
    val context = LocalContext.current
    val vm = LocalCourseViewModel.current
    // Each collectAsState call subscribes this composable to one flow, so any new value from these
    // flows causes recomposition.
    val kernalState = vm.kernalState.collectAsState()
    val internalState = vm.internalState.collectAsState()
    val ratioState = vm.ratioState.collectAsState()
    val ratioFilterState = vm.ratioFilterState.collectAsState()

    // The card is only shown once a plot exists; the filter dialog is always composed
    if(ratioState.value.plot != null) {
        // The title depends on isModeAssign, which is checked again below to decide whether the
        // filter link and filter label appear.
        ReportCard(
            Modifier.fillMaxWidth().background(Color.White),
            if(vm.isModeAssign()) "考生比率分布" else "学生等级分布",
            R.drawable.ic_rpt_ribbon,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filter link appears only in assign mode and when EnumUtil does not
                    // classify the subject key as constant. A missing subject passes a null key to
                    // that check.
                    if(vm.isModeAssign() && !EnumUtil.isConstSubject(internalState.value.subject?.keyInt()))
                        LineText(
                            text = "筛选",
                            onClick = remember(vm) { {
                                vm.dispatch(CourseIntent.ShowRatioFilter(true))
                            } }
                        )
                    LineText(
                        text = "详情",
                        onClick = remember(context, kernalState, internalState) { {
                            // The state values are read when the link is clicked, not when the
                            // lambda is remembered, so the activity receives the current
                            // selection. A missing class is sent as an empty string and a missing
                            // subject as -1.
                            val kernal = kernalState.value
                            val classNum = internalState.value.classNum
                            val subject = internalState.value.subject
                            DistActivity.courseRatioDist(
                                context,
                                kernal.examMode,
                                kernal.statID,
                                kernal.schoolID,
                                kernal.examID,
                                classNum?.keyString() ?: "",
                                subject?.keyInt() ?: -1
                            )
                        } }
                    )
                }
            },
            content = {
                PlotView(Modifier.fillMaxWidth().height(220.dp), ratioState.value.plot)
                if(vm.isModeAssign()){
                    val subject = internalState.value.subject
                    if(!EnumUtil.isConstSubject(subject?.keyInt())){
                        // The category label is passed only when the subject key equals 0;
                        // otherwise it is null. The source label is always passed.
                        NewNCEEFilterLabelText(
                            Modifier.padding(16.dp, 0.dp),
                            if(subject?.keyInt() == 0) ratioState.value.category else null,
                            source = ratioState.value.source
                        )
                        Spacer(Modifier.height(16.dp))
                    }
                }
                ReportDashDivider()
            }
        )
    }
    // listOfNotNull drops absent entries. For example, if only a source filter exists, this list
    // holds just that one filter, and the selected list is built independently in the same way.
    val filters = listOfNotNull(ratioFilterState.value.categoryFilter, ratioFilterState.value.sourceFilter)
    val selected = listOfNotNull(ratioFilterState.value.category, ratioFilterState.value.source)
    // isShow controls the dialog's visibility. Dismissing sends ShowRatioFilter(false), choosing
    // an option sends SelectRatioFilter, and confirming sends ConfirmRatioFilter.
    BottomFilterDialog(
        ratioFilterState.value.isShow,
        filters,
        selected,
        "筛选",
        onSelected = remember(vm) { { vm.dispatch(CourseIntent.SelectRatioFilter(it)) } },
        onDismiss = remember(vm) { { vm.dispatch(CourseIntent.ShowRatioFilter(false)) } },
        onConfirm = remember(vm) { { vm.dispatch(CourseIntent.ConfirmRatioFilter) } }
    )
}
