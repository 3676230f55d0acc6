/*
 * Renders the class report's top-N distribution card and its source filter sheet from state flows
 * on the class view model taken from a composition local. User actions go back as intents. The 筛选
 * link dispatches ShowTopStuFilter(true), picks in the sheet send SelectedTopStuSource, confirming
 * sends ConfirmTopStu, and dismissing sends ShowTopStuFilter(false). The detail link starts a
 * separate activity built from the current exam and class keys.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalClassViewModel
import com.jalrenex.report.vm.tch.ClassVM

@Composable
fun TopStu() {
    // The context is needed only to launch the detail activity.
    val context = LocalContext.current
    val viewModel = LocalClassViewModel.current

    // Each collectAsState call recomposes this function whenever its flow emits, so the exam,
    // class, table and filter values read below stay current.
    val kernalState by viewModel.kernalState.collectAsState()
    val internalState by viewModel.internalState.collectAsState()

    val topStuState by viewModel.topStuState.collectAsState()
    val topStuFilterState by viewModel.topStuFilterState.collectAsState()

    // The card appears only while a table is loaded; the filter dialog below is composed either
    // way.
    topStuState.table?.let {
        // The title depends only on isModeUnion, because the assign-and-union term is covered by
        // the plain union check.
        ReportCard(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            title = if ((viewModel.isModeAssign() && viewModel.isModeUnion()) || viewModel.isModeUnion()) "前N名分布" else "全校前N名分布",
            icon = R.drawable.ic_honeycomb,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filter link appears only in assign mode with a subject that EnumUtil
                    // does not treat as constant; the source label below uses the same condition.
                    if (viewModel.isModeAssign() && !EnumUtil.isConstSubject(internalState.subject?.keyInt())) LineText(
                        onClick = remember(viewModel) {
                            { viewModel.dispatch(ClassIntent.ShowTopStuFilter(true)) }
                        },
                        text = "筛选"
                    )
                    // Missing keys fall back to an empty class number and subject -1. Source is 1
                    // for constant subjects and when no source is chosen; for example, a null
                    // topStuState.source sends 1.
                    LineText(
                        onClick = {
                            DistActivity.classSchoolFrontDist(
                                context,
                                kernalState.examMode,
                                kernalState.statID,
                                kernalState.schoolID,
                                kernalState.examID,
                                classNum = internalState.classNum?.keyString() ?: "",
                                subjectID = internalState.subject?.keyInt() ?: -1,
                                source = if (EnumUtil.isConstSubject(internalState.subject?.keyInt())) 1
                                             else topStuState.source?.id ?: 1
                            )
                        },
                        text = "详情"
                    )
                }
            },
            content = {
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(horizontal = 16.dp),
                    entity = topStuState.table
                )
                if (viewModel.isModeAssign() && !EnumUtil.isConstSubject(internalState.subject?.keyInt())) {
                    NewNCEEFilterLabelText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        source = topStuState.source
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                ReportDashDivider()
            }
        )
    }

    // listOfNotNull turns a missing filter or selection into an empty list. remember(viewModel)
    // keeps each callback the same object across recompositions and rebuilds it only when the view
    // model changes.
    BottomFilterDialog(
        isShow = topStuFilterState.isShow,
        filters = listOfNotNull(topStuFilterState.sourceFilter),
        selectedItems = listOfNotNull(topStuFilterState.source),
        title = "筛选",
        onSelected = remember(viewModel) { { viewModel.dispatch(ClassIntent.SelectedTopStuSource(it)) } },
        onDismiss = remember(viewModel) { { viewModel.dispatch(ClassIntent.ShowTopStuFilter(false)) } },
        onConfirm = remember(viewModel) { { viewModel.dispatch(ClassIntent.ConfirmTopStu) } }
    )
}
